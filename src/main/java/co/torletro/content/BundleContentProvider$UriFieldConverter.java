/*
 * Stores a Uri field as its string form in a TEXT column and parses it back with Uri.parse.
 * fromCursorValue delegates to the public readUri.
 */
package co.torletro.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;
import nl.qbusict.cupboard.convert.FieldConverter;

class BundleContentProvider$UriFieldConverter implements FieldConverter<Uri> {
	
	@Override
	public Uri fromCursorValue(Cursor cursor, int index) {
		return readUri(cursor, index);
	}
	
	public Uri readUri(Cursor cursor, int index) {
		return Uri.parse(cursor.getString(index));
	}

	@Override
	public void toContentValue(Uri value, String key, ContentValues values) {
		values.put(key, value.toString());
	}

	@Override
	public ColumnType getColumnType() {
		return ColumnType.TEXT;
	}
}
