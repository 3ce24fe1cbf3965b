/*
 * Holds an updated template and a match array. Index 0 and index 1 of that array are read as the
 * two match positions, so the array needs at least two elements.
 */
package com.solderex.palmvein.service.bean;

public class IdentifyFeatureResult {
    private final byte[] tmplUpdated;
    private final int[] matchPos;

    public IdentifyFeatureResult(byte[] tmplUpdated, int[] match_pos) {
        this.tmplUpdated = tmplUpdated;
        this.matchPos = match_pos;
    }

    public byte[] getTmplUpdated() {
        return tmplUpdated;
    }

    public int getMatchPos() {
        return matchPos[0];
    }

    public int getMatchTmplPos() {
        return matchPos[1];
    }
}
