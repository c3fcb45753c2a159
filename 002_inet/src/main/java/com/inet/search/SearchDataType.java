package com.inet.search;

/**
 * Data type which can be searched
 */
public enum SearchDataType
{
    /**
     * The tag is a String and should search with word search and priority
     */
    String,
    /**
     * the tag is a number and should found with exact number search and equals search
     */
    Integer,
    /**
     * the tag is a long number and should found with exact number search and equals search
     */
    Long

}
