package com.ss.android.model;

/**
 * What a cell parser makes of one feed cell's JSON (ArticleParser.parse): the card models
 * (AbsCardDataModel) are parse results.
 */
public interface ParseResult {
}
