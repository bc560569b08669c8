<?xml version="1.0" encoding="UTF-8"?>
<!-- The statistics of a data analysis, with links to its other pages and its chart. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:variable name="subject" select="/*/@expression"/>
    <xsl:template match="/*">
        <p><xsl:call-template name="daNav"/></p>
        <table><xsl:call-template name="properties"><xsl:with-param name="names" select="'columnType'"/></xsl:call-template></table>
        <table>
            <tr><xsl:call-template name="header"><xsl:with-param name="keys" select="'type value count percent'"/></xsl:call-template></tr>
            <xsl:for-each select="stat/item">
                <tr>
                    <td><xsl:value-of select="../@type"/></td>
                    <xsl:call-template name="cells"><xsl:with-param name="names" select="'value count percent'"/></xsl:call-template>
                </tr>
            </xsl:for-each>
        </table>
        <img src="statistics.png" alt="statistics"/>
    </xsl:template>
</xsl:stylesheet>
