/*
 * ArrayList that mirrors a cursor's rows, holding one null placeholder per row and turning a row
 * into an item through an ItemFactory only on its first get. Later gets of the same index return
 * the stored item without touching the cursor.
 */
package com.cyvofen.ui.adapters;

import android.database.Cursor;
import android.util.Log;

import com.cyvofen.util.Util;

import java.util.ArrayList;

public class LazyList<T> extends ArrayList<T> {

    private static final String tag = LazyList.class.getName();

    private final Cursor cursor;
    private ItemFactory<T> creationBridge;

    public LazyList(Cursor cursor, ItemFactory<T> creationBridge) {
        super(cursor.getCount());
        long t1 = System.nanoTime();
        this.cursor = cursor;
        this.creationBridge = creationBridge;
        // Placeholders are needed because set on an index beyond the stored entries would throw.
        for (int i = 0; i < cursor.getCount(); i++) add(null); //must allocate space in the ArrayList
        Log.d(tag, "metrics created LazyList<T> in: " + Util.elapsedTimeInMillis(t1));
    }

    @Override
    public T get(int index) {
        T t = super.get(index); //get from ArrayList
        if (t == null) {
            // Moves the shared cursor to this row before the factory reads it; e.g. get(3) reads
            // row 3 once, and later get(3) calls return the stored item.
            cursor.moveToPosition(index);
            t = creationBridge.createItem(cursor);
            set(index, t);
        }
        return t;
    }

    @Override
    public int size() {
        // Size follows the cursor rather than the stored entries.
        return cursor.getCount();
    }

    public void destroyCursor() {
        Log.d(tag, "destroyCursor");
        // The isClosed check keeps the cursor from being closed twice.
        if (!cursor.isClosed()) {
            Log.d(tag, "closing cursor");
            cursor.close();
        }else{
            Log.d(tag, "cursor closed");
        }
    }

    public static interface ItemFactory<T> {
        public T createItem(Cursor cursor);
    }
}
