package br.com.meldaria.nfe.util;

import java.awt.Window;

/**
 * Utilitarios de interface grafica.
 */
public class InterfaceUtils {

	/** Centraliza a janela na tela. */
	public static void centerFrame(Window window) {
		window.setLocationRelativeTo(null);
	}
}
