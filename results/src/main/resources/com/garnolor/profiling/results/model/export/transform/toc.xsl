<?xml version="1.0" encoding="UTF-8"?>
<!--
  The table of contents (left frame): each profile input and roll-up item linked to its index page
  and to its lists of analyses, then the foreign key analyses. Paths in the XML start with the
  report folder, in which this page lies.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
    <xsl:import href="common.xsl"/>
    <xsl:variable name="key" select="'toc'"/>
    <xsl:template match="/*">
        <xsl:for-each select=".//*[*/@path]">
            <xsl:variable name="dir" select="substring-after(*[@path]/@path, '/')"/>
            <h2><a href="{$dir}/index.html" target="page"><xsl:value-of select="*[@path]/@name"/></a></h2>
            <ul>
                <xsl:for-each select="*[@path]">
                    <li><a href="{$dir}/{local-name()}.html" target="page"><xsl:value-of select="java:message($proxyObject, local-name())"/></a></li>
                </xsl:for-each>
            </ul>
        </xsl:for-each>
        <xsl:if test="fkAnalyses">
            <h2><a href="fkAnalyses/index.html" target="page"><xsl:value-of select="java:message($proxyObject, 'fkAnalyses')"/></a></h2>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>
