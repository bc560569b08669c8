<?xml version="1.0" encoding="UTF-8"?>
<!-- The domain analysis of a data analysis: per domain its counts, examples and exceptions. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
    <xsl:import href="common.xsl"/>
    <xsl:variable name="subject" select="/*/@expression"/>
    <xsl:template match="/*">
        <p><xsl:call-template name="daNav"/></p>
        <xsl:for-each select="domainAnalyse">
            <h2><xsl:value-of select="@name"/></h2>
            <xsl:call-template name="table">
                <xsl:with-param name="rows" select="count"/>
                <xsl:with-param name="names" select="'description keys records'"/>
            </xsl:call-template>
            <xsl:for-each select="examples | exceptions">
                <h3><xsl:value-of select="java:message($proxyObject, local-name())"/></h3>
                <xsl:call-template name="table">
                    <xsl:with-param name="rows" select="example"/>
                    <xsl:with-param name="names" select="'value numValues numCases'"/>
                </xsl:call-template>
            </xsl:for-each>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
