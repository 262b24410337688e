/*
 * Marker interface for commands that run the CT-e distribution query; it adds nothing to Command.
 */
package br.com.meldaria.mde;

import br.com.meldaria.nfe.command.Command;

public interface DFeCTeCommand extends Command {

}
