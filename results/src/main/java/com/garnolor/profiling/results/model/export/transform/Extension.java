/*
 * Passed to the XSLT stylesheets as a parameter so they can build links relative to the current
 * page and look up localized messages.
 */
package com.garnolor.profiling.results.model.export.transform;

/**
 * XSLT extension function
 * intended to be used as parameter
 */
public class Extension {
    private String relPath;
    public Extension(String relPath) {
        this.relPath = relPath;
    }

    /**
     * Adds one "../" for each slash-separated segment of relPath after the first: relPath "a/b/c"
     * with "style.css" gives "../../style.css".
     */
    public String getRelativePathTo(String absolutePath) {
        StringBuffer path = new StringBuffer();
        String[] strings = relPath.split("/");
        for(int i=0;i<strings.length-1;i++){
            path.append("../");
        }
        return path.append(absolutePath).toString();
    }

    public String message(String key) {
        return XslLocalizer.getInstance().localize(key);
    }

    public String getRelativePath() {
        return relPath;
    }
}
