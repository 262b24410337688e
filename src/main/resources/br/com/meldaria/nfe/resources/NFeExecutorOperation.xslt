<?xml version="1.0" encoding="UTF-8"?>
<!-- WebServiceSourceGenetator: one executor class per operation, each between "###___inicio:<name>" and "###___fim" -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>

	<xsl:template match="/dynamic-ws">
		<xsl:for-each select="executros/executor">
			<!-- the generator drops the character before the line break: the CR -->
			<xsl:text>###___inicio:</xsl:text><xsl:value-of select="@name"/><xsl:text>Executor&#13;
package </xsl:text><xsl:value-of select="/dynamic-ws/@package"/><xsl:text>;

public class </xsl:text><xsl:value-of select="@name"/><xsl:text>Executor extends NFeExecutor</xsl:text><xsl:value-of select="/dynamic-ws/@sufix"/><xsl:text> {

	public </xsl:text><xsl:value-of select="@name"/><xsl:text>Executor() throws Exception {
		super();
	}
</xsl:text>
			<xsl:apply-templates select="method"/>
			<xsl:text>
}
###___fim
</xsl:text>
		</xsl:for-each>
	</xsl:template>

	<!-- as in NFeExecutorSuper.xslt (the templates are read without a base to import from) -->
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
