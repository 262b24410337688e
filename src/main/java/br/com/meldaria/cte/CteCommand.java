/*
 * Marker type for CT-e commands; it adds nothing to the inherited Command contract.
 */
package br.com.meldaria.cte;

import br.com.meldaria.nfe.command.Command;

public interface CteCommand extends Command {
}
