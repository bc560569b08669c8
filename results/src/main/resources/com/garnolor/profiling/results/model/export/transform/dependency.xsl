<?xml version="1.0" encoding="UTF-8"?>
<!-- One dependency: its counts, then its target with the dependent and violating counts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <xsl:call-template name="analysis">
            <xsl:with-param name="names" select="'description keys records keysPercent recordsPercent'"/>
        </xsl:call-template>
        <h2><xsl:value-of select="java:message($proxyObject, 'target')"/></h2>
        <xsl:for-each select="target">
            <table>
                <xsl:call-template name="properties">
                    <xsl:with-param name="names" select="'expression threshold percentKeys percentRecords'"/>
                </xsl:call-template>
            </table>
            <xsl:call-template name="table">
                <xsl:with-param name="rows" select="count"/>
                <xsl:with-param name="names" select="'description keys records keysPercent recordsPercent'"/>
            </xsl:call-template>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
