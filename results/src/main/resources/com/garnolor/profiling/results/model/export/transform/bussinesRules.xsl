<?xml version="1.0" encoding="UTF-8"?>
<!-- The bussinesRules of one input (the upper frame of its index page), each linked to its own page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <xsl:call-template name="list"/>
    </xsl:template>
</xsl:stylesheet>
