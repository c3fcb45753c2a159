package com.inet.search.tokenizers;

import com.inet.annotations.InternalApi;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A tokenizer is able to split the given value into tokens.
 *
 */
@InternalApi
public interface SearchTokenizer {

  /**
   * Split the given object into a set of tokens.
   *
   * @param value A value which should be processes.
   * @return A set of tokens usable for token based searches.
   */
  @Nonnull
  Set<String> tokens( final Object value );
}
