<?xml version="1.0" encoding="UTF-8"?>
<!-- The quantiles of a data analysis. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:variable name="key" select="'quantiles'"/>
    <xsl:variable name="subject" select="/*/@expression"/>
    <xsl:template match="/*">
        <p><xsl:call-template name="daNav"/></p>
        <xsl:call-template name="table">
            <xsl:with-param name="rows" select="item"/>
            <xsl:with-param name="names" select="'percent value count'"/>
        </xsl:call-template>
    </xsl:template>
</xsl:stylesheet>
