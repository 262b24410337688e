/*
 * Marker type grouping the NF-e commands under the general Command contract.
 */
package br.com.meldaria.nfe.command;

public interface NFeCommand extends Command {

}
