<?xml version="1.0" encoding="UTF-8"?>
<!-- One bussinesRule: its expression, its counts and its chart. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:import href="common.xsl"/>
    <xsl:template match="/*">
        <xsl:call-template name="analysis"/>
    </xsl:template>
</xsl:stylesheet>
