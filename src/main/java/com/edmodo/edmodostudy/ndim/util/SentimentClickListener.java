/*
 * Callback for a tap on a sentiment option, given its board id and phrase.
 */
package com.edmodo.edmodostudy.ndim.util;

public interface SentimentClickListener {
    void onSentimentClick(String sentimentBoardId,String sentimentBoardPhrase);
}
