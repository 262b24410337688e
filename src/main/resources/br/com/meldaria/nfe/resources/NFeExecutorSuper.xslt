<?xml version="1.0" encoding="UTF-8"?>
<!-- WebServiceSourceGenetator: the provider's abstract base class, with the values its operations share -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="ISO-8859-1"/>

	<xsl:template match="/dynamic-ws">
		<xsl:text>package </xsl:text><xsl:value-of select="@package"/><xsl:text>;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutor</xsl:text><xsl:value-of select="@sufix"/><xsl:text> extends NFSeExecutor {

	public NFeExecutor</xsl:text><xsl:value-of select="@sufix"/><xsl:text>() throws Exception {
		super();
	}
</xsl:text>
		<xsl:apply-templates select="super/method"/>
		<xsl:text>
	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
</xsl:text>
	</xsl:template>

	<!-- an empty or missing value is null -->
	<xsl:template match="method">
		<xsl:text>
</xsl:text>
		<xsl:if test="@name != 'NamespaceParamIn'">
			<xsl:text>	@Override
</xsl:text>
		</xsl:if>
		<xsl:text>	public String get</xsl:text><xsl:value-of select="@name"/><xsl:text>() {
		return </xsl:text>
		<xsl:choose>
			<xsl:when test="@value != ''">"<xsl:value-of select="@value"/>"</xsl:when>
			<xsl:otherwise>null</xsl:otherwise>
		</xsl:choose>
		<xsl:text>;
	}
</xsl:text>
	</xsl:template>

</xsl:stylesheet>
