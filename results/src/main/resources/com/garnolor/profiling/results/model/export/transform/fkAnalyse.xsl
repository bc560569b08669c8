<?xml version="1.0" encoding="UTF-8"?>
<!-- One foreign key analysis: its two sides, the key and record counts per case, and its chart. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <table>
            <xsl:for-each select="left | right">
                <tr>
                    <th><xsl:value-of select="java:message($proxyObject, local-name())"/></th>
                    <td><xsl:value-of select="@name"/></td>
                    <td><xsl:value-of select="expression"/></td>
                </tr>
            </xsl:for-each>
        </table>
        <xsl:call-template name="table">
            <xsl:with-param name="rows" select="counts/count"/>
            <xsl:with-param name="names" select="'name keys left right'"/>
        </xsl:call-template>
        <img src="fkAnalyse.png" alt="fkAnalyse"/>
    </xsl:template>
</xsl:stylesheet>
