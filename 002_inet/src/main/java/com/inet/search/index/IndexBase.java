package com.inet.search.index;

import com.inet.search.SearchDataType;
import com.inet.search.SearchTag;
import com.inet.search.command.SearchCondition;

import java.util.HashSet;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Basic index for a single tag.
 */
abstract class IndexBase<ID> {

    private final SearchTag tag;

    IndexBase( SearchTag tag ) {
        this.tag = tag;
    }

    abstract boolean needsRebuild();

    String getTag() {
        return tag.getTag();
    }

    /**
     * The indexed data type
     *
     * @return the datatype
     */
    @Nonnull
    SearchDataType getDataType() {
        return tag.getDataType();
    }

    @Nonnull
    private static Object normalizeToken( String token ) {
        // Only the first 100 characters of a token are kept, and tokens are lowercased, so
        // matching ignores case beyond that.
        if( token.length() > 100 ) {
            token = token.substring( 0, 100 );
        }
        return token.toLowerCase();
    }

    /**
     * Indexes a value.
     *
     * @param id    The id
     * @param value The value
     */
    void indexValue( ID id, Object value ) {
        if( value == null ) {
            return;
        }
        switch( tag.getDataType() ) {
            case String:
                for( String token : tag.getTokenizer().tokens( value ) ) {
                    // Empty tokens are never indexed.
                    if( token.length() > 0 ) {
                        addValue( id, normalizeToken( token ) );
                    }
                }
                break;
            default:
                addValue( id, value );
                break;
        }
    }

    /**
     * Used to update a value in the index
     *
     * @param id  The id
     * @param old The old value
     * @param now The new value
     */
    void updateValue( ID id, Object old, Object now ) {
        // Covers both values being null, and unchanged values.
        if( Objects.equals( old, now ) ) {
            return;
        }
        if( old == null ) {
            // was not in index
            indexValue( id, now );
        } else {
            if( tag.getDataType() == SearchDataType.String ) {
                // compute differences
                HashSet<Object> oldKeys = tokenKeys( old );
                HashSet<Object> nowKeys = now == null ? new HashSet<>() : tokenKeys( now );
                HashSet<Object> remove = new HashSet<>( oldKeys );
                oldKeys.removeAll( nowKeys );
                nowKeys.removeAll( remove );
                // remove no longer matching tokens
                for( Object value : oldKeys ) {
                    removeValue( id, value );
                }
                // and add the new ones
                for( Object value : nowKeys ) {
                    addValue( id, value );
                }
            } else {
                // Non-string values are stored as they are, so the old value is removed and the
                // new one added.
                removeValue( id, old );
                if( now != null ) {
                    addValue( id, now );
                }
            }
        }
    }

    /**
     * The keys a string value is indexed under: its non-empty tokens, normalized.
     */
    private HashSet<Object> tokenKeys( Object value ) {
        HashSet<Object> keys = new HashSet<>();
        for( String token : tag.getTokenizer().tokens( value ) ) {
            if( token.length() > 0 ) {
                keys.add( normalizeToken( token ) );
            }
        }
        return keys;
    }

    abstract void addValue( ID id, @Nonnull Object normalizedValue );

    abstract void removeValue( ID id, @Nonnull Object normalizedValue );

    /**
     * Used to find all values in the index that match the given search term.
     *
     * @param value    The search value
     * @param operator operator
     * @param entries  The entry map that is updated with the matches
     */
    abstract void search( String value, SearchCondition.SearchTermOperator operator, EntryMap<ID> entries );

    /**
     * Used to collect all values in the index and to add them all to the given EntryMap
     *
     * @param all The entry map to collect to
     */
    abstract void collectAll( EntryMap<ID> all );

    /**
     * Removes an entry from the index
     *
     * @param id    The id
     * @param value The entry value to unindex
     */
    void unindexValue( ID id, Object value ) {
        // Uses the same tokenizing and normalizing as indexValue, so it removes exactly the keys
        // that were added.
        if( value == null ) {
            return;
        }
        switch( tag.getDataType() ) {
            case String:
                for( String token : tag.getTokenizer().tokens( value ) ) {
                    if( token.length() > 0 ) {
                        removeValue( id, normalizeToken( token ) );
                    }
                }
                break;
            default:
                removeValue( id, value );
                break;
        }
    }

    abstract void save();

}
