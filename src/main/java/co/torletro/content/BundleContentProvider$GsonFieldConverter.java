/*
 * Stores a field of one fixed class as JSON in a TEXT column, writing with Gson toJson and reading
 * back with fromJson into the class given at construction. The provider registers it for
 * Photo.Sources and User.
 */
package co.torletro.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;
import nl.qbusict.cupboard.convert.FieldConverter;

class BundleContentProvider$GsonFieldConverter<T> implements FieldConverter<T> {
	private final Gson gson;
	private final Class<T> type;

	public BundleContentProvider$GsonFieldConverter(Gson gson, Class<T> type) {
		this.gson = gson;
		this.type = type;
	}

	@Override
	public T fromCursorValue(Cursor cursor, int index) {
		return this.gson.fromJson(cursor.getString(index), this.type);
	}

	@Override
	public void toContentValue(T value, String key, ContentValues values) {
		values.put(key, this.gson.toJson(value));
	}

	@Override
	public ColumnType getColumnType() {
		return ColumnType.TEXT;
	}
}
