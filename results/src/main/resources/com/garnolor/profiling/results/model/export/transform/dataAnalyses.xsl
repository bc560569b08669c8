<?xml version="1.0" encoding="UTF-8"?>
<!-- The data analyses of one input (the upper frame of its index page), each linked to its statistics. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <table>
            <tr><xsl:call-template name="header"><xsl:with-param name="keys" select="'name expression columnType'"/></xsl:call-template></tr>
            <xsl:for-each select="dataAnalyse">
                <tr>
                    <td><a href="dataAnalyses/{@index}/statistics.html" target="stat"><xsl:value-of select="@name"/></a></td>
                    <td><xsl:value-of select="expression"/></td>
                    <td><xsl:value-of select="@columnType"/></td>
                </tr>
            </xsl:for-each>
        </table>
    </xsl:template>
</xsl:stylesheet>
