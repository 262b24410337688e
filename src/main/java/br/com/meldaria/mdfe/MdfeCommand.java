/*
 * Adds no members to Command; it only types command classes as MDF-e commands.
 */
package br.com.meldaria.mdfe;

import br.com.meldaria.nfe.command.Command;

public interface MdfeCommand extends Command {
}
