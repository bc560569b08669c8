<?xml version="1.0" encoding="UTF-8"?>
<!-- The frequencies page of a data analysis. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:variable name="subject" select="/*/@expression"/>
    <xsl:template match="/*">
        <xsl:call-template name="frequencies"/>
    </xsl:template>
</xsl:stylesheet>
