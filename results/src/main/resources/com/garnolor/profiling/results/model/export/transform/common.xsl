<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared part of the report stylesheets, imported by each of them. It writes the page frame (title,
  link to style.css, heading) and the tables. The parameter proxyObject is an Extension: it gives
  paths relative to the page and the texts of Messages.properties, whose keys are the names of the
  pages and of the XML attributes shown.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">

    <xsl:output method="html" encoding="UTF-8" indent="yes" doctype-public="-//W3C//DTD HTML 4.01//EN"/>

    <xsl:param name="proxyObject"/>

    <!-- The message key of the page title and the subject after it; a stylesheet may set others. -->
    <xsl:variable name="key" select="local-name(/*)"/>
    <xsl:variable name="subject" select="/*/@name"/>

    <xsl:template match="/">
        <xsl:variable name="title" select="normalize-space(concat(java:message($proxyObject, $key), ' ', $subject))"/>
        <html>
            <head>
                <title><xsl:value-of select="$title"/></title>
                <link rel="stylesheet" type="text/css" href="{java:getRelativePathTo($proxyObject, 'style.css')}"/>
            </head>
            <body>
                <h1><xsl:value-of select="$title"/></h1>
                <xsl:apply-templates select="*"/>
            </body>
        </html>
    </xsl:template>

    <!-- Header cells with the texts of the space-separated message keys. -->
    <xsl:template name="header">
        <xsl:param name="keys"/>
        <xsl:if test="$keys">
            <th><xsl:value-of select="java:message($proxyObject, substring-before(concat($keys, ' '), ' '))"/></th>
            <xsl:call-template name="header">
                <xsl:with-param name="keys" select="substring-after($keys, ' ')"/>
            </xsl:call-template>
        </xsl:if>
    </xsl:template>

    <!-- Cells with the values of the space-separated attribute names of the current element. -->
    <xsl:template name="cells">
        <xsl:param name="names"/>
        <xsl:if test="$names">
            <td><xsl:value-of select="@*[name() = substring-before(concat($names, ' '), ' ')]"/></td>
            <xsl:call-template name="cells">
                <xsl:with-param name="names" select="substring-after($names, ' ')"/>
            </xsl:call-template>
        </xsl:if>
    </xsl:template>

    <!-- A table of the rows, one column per attribute name, headed by the texts of those names. -->
    <xsl:template name="table">
        <xsl:param name="rows"/>
        <xsl:param name="names"/>
        <table>
            <tr><xsl:call-template name="header"><xsl:with-param name="keys" select="$names"/></xsl:call-template></tr>
            <xsl:for-each select="$rows">
                <tr><xsl:call-template name="cells"><xsl:with-param name="names" select="$names"/></xsl:call-template></tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <!-- Rows of the text of each space-separated name, then the value of the current element's
         attribute or child element of that name; names the element lacks are left out. -->
    <xsl:template name="properties">
        <xsl:param name="names"/>
        <xsl:variable name="name" select="substring-before(concat($names, ' '), ' ')"/>
        <xsl:for-each select="(@* | *)[name() = $name]">
            <tr><th><xsl:value-of select="java:message($proxyObject, $name)"/></th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
        <xsl:if test="contains($names, ' ')">
            <xsl:call-template name="properties">
                <xsl:with-param name="names" select="substring-after($names, ' ')"/>
            </xsl:call-template>
        </xsl:if>
    </xsl:template>

    <!-- Links between the pages of one data analysis, which all lie in the same folder. -->
    <xsl:template name="daNav">
        <xsl:param name="names" select="'statistics quantiles frequencies frequenciesMasked groupSizeAnalysis domainAnalysis'"/>
        <xsl:variable name="name" select="substring-before(concat($names, ' '), ' ')"/>
        <xsl:if test="$name">
            <xsl:if test="$name = 'statistics' or /*/@*[name() = $name] = 'true'">
                <a class="nav" href="{$name}.html"><xsl:value-of select="java:message($proxyObject, $name)"/></a>
            </xsl:if>
            <xsl:call-template name="daNav">
                <xsl:with-param name="names" select="substring-after($names, ' ')"/>
            </xsl:call-template>
        </xsl:if>
    </xsl:template>

    <!-- A list of analyses, each linked to its own page in the "stat" frame, with its counts. -->
    <xsl:template name="list">
        <table>
            <tr>
                <xsl:call-template name="header"><xsl:with-param name="keys" select="'name expression'"/></xsl:call-template>
                <xsl:for-each select="*[1]/count"><th><xsl:value-of select="@description"/></th></xsl:for-each>
            </tr>
            <xsl:for-each select="*">
                <tr>
                    <td><a href="{local-name(..)}/{@index}/{local-name()}.html" target="stat"><xsl:value-of select="@name"/></a></td>
                    <td><xsl:value-of select="expression"/></td>
                    <xsl:for-each select="count"><td><xsl:value-of select="@records"/></td></xsl:for-each>
                </tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <!-- One analysis: its expression, its counts and its chart. -->
    <xsl:template name="analysis">
        <xsl:param name="names" select="'description keys records'"/>
        <table><xsl:call-template name="properties"><xsl:with-param name="names" select="'expression'"/></xsl:call-template></table>
        <xsl:call-template name="table">
            <xsl:with-param name="rows" select="count"/>
            <xsl:with-param name="names" select="$names"/>
        </xsl:call-template>
        <img src="{local-name()}.png" alt="{local-name()}"/>
    </xsl:template>

    <!-- Frequencies, masked frequencies and group sizes: mask, range, the items and the chart. -->
    <xsl:template name="frequencies">
        <p><xsl:call-template name="daNav"/></p>
        <xsl:if test="@mask or range">
            <table>
                <xsl:call-template name="properties"><xsl:with-param name="names" select="'mask'"/></xsl:call-template>
                <xsl:for-each select="range">
                    <xsl:call-template name="properties"><xsl:with-param name="names" select="'prefix count from to interval unit'"/></xsl:call-template>
                </xsl:for-each>
            </table>
        </xsl:if>
        <xsl:variable name="names">
            <xsl:choose>
                <xsl:when test="items/item/@from">from to count percent</xsl:when>
                <xsl:otherwise>value count percent</xsl:otherwise>
            </xsl:choose>
        </xsl:variable>
        <xsl:call-template name="table">
            <xsl:with-param name="rows" select="items/item"/>
            <xsl:with-param name="names" select="string($names)"/>
        </xsl:call-template>
        <!-- the chart is drawn for INTEGER values only -->
        <xsl:if test="@valueType = 'INTEGER'"><img src="{local-name()}.png" alt="{local-name()}"/></xsl:if>
    </xsl:template>

</xsl:stylesheet>
