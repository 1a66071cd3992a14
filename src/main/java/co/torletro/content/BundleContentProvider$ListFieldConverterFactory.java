/*
 * Creates converters for list fields, each storing the whole list as JSON text through the Gson
 * instance from GsonFactory. It accepts the raw List class, or a parameterized type whose raw
 * class List can be assigned to, such as List itself or Collection. For any other type it returns
 * null.
 */
package co.torletro.content;

import android.content.ContentValues;
import android.database.Cursor;

import co.torletro.gson.GsonFactory;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
class BundleContentProvider$ListFieldConverterFactory implements FieldConverterFactory {
	Gson gson = GsonFactory.getGson();

	@Override
	public FieldConverter<?> create(Cupboard cupboard, final Type type) {
		if (type != List.class && (!(type instanceof ParameterizedType)
				|| !((Class<?>) ((ParameterizedType) type).getRawType()).isAssignableFrom(List.class))) {
			return null;
		} else {
			return new FieldConverter<List<?>>() {
				@Override
				public List<?> fromCursorValue(Cursor cursor, int index) {
					String value = cursor.getString(index);
					// The full type captured in create goes to fromJson, so a parameterized field
					// such as List<Photo> is read back with typed elements.
					return gson.fromJson(value, type);
				}

				@Override
				public void toContentValue(List<?> value, String key, ContentValues values) {
					values.put(key, gson.toJson(value));
				}

				@Override
				public ColumnType getColumnType() {
					return ColumnType.TEXT;
				}
			};
		}
	}
}
