<?xml version="1.0" encoding="UTF-8"?>
<!-- The foreign key analyses (the upper frame of their index page), each linked to its own page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <table>
            <tr><xsl:call-template name="header"><xsl:with-param name="keys" select="'name left right'"/></xsl:call-template></tr>
            <xsl:for-each select="fkAnalyse">
                <tr>
                    <td><a href="{@index}/fkAnalyse.html" target="stat"><xsl:value-of select="@name"/></a></td>
                    <td><xsl:value-of select="left/expression"/></td>
                    <td><xsl:value-of select="right/expression"/></td>
                </tr>
            </xsl:for-each>
        </table>
    </xsl:template>
</xsl:stylesheet>
