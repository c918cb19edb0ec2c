/*
 * Caches the four text views of a news row, stored in its tag.
 */
package com.adapter;

import android.widget.TextView;

class NewsViewHolder
{
    TextView topText;
    TextView centerText;
    TextView bottomText;
    TextView loadMoreText;
}
