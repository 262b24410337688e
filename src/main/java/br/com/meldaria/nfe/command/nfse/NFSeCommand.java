/*
 * Marker subtype of Command for NFS-e commands; it adds no members.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.command.Command;

public interface NFSeCommand extends Command {

}
