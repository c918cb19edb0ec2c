/*
 * Caches a spinner row's label view, stored in the row's tag.
 */
package com.adapter;

import android.widget.TextView;

class SpinnerViewHolder
{
    TextView label;
}
