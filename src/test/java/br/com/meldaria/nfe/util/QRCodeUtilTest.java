/*
 * Checks that QRCodeUtil.encodeTextToBytes gives image bytes that ImageIO reads back at the size
 * asked for.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class QRCodeUtilTest {

	@Test
	public void pngHasTheAskedSize() throws Exception {
		// Width 150 and height 120 are passed in that order, as the two asserts below show.
		byte[] png = QRCodeUtil.encodeTextToBytes("https://www.sefaz.mt.gov.br/nfce/consultanfce?p=5118", 150, 120);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(150, image.getWidth());
		assertEquals(120, image.getHeight());
	}
}
