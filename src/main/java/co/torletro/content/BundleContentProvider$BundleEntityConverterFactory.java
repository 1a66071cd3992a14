/*
 * Builds a reflective Cupboard converter for Bundle alone and returns null for every other class.
 * Its one change is the newPhotos field: it is read from the cursor as an int, toContentValue
 * writes nothing for it, and its column type is JOIN. Every other Bundle field keeps the converter
 * that ReflectiveEntityConverter picks by default.
 */
package co.torletro.content;

import android.content.ContentValues;
import android.database.Cursor;

import co.torletro.api.model.Bundle;

import java.lang.reflect.Field;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;
import nl.qbusict.cupboard.convert.EntityConverterFactory;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.ReflectiveEntityConverter;

class BundleContentProvider$BundleEntityConverterFactory implements EntityConverterFactory {
	@Override
	public <T> EntityConverter<T> create(Cupboard cupboard, Class<T> rawType) {
		return rawType == Bundle.class ? new ReflectiveEntityConverter(cupboard, rawType) {
			@Override
			protected FieldConverter<?> getFieldConverter(Field f) {
				if (f.getName().equals("newPhotos")) {
					return new FieldConverter<Integer>() {
						@Override
						public Integer fromCursorValue(Cursor cursor, int index) {
							return cursor.getInt(index);
						}

						@Override
						public void toContentValue(Integer value, String key, ContentValues values) {
							/**
							 * This column is only used for reading (calculated).
							 */
						}
						
						@Override
						public ColumnType getColumnType() {
							// BundleContentProvider.query drops JOIN columns when it lists the
							// bundle columns, then supplies newPhotos as a count alias from its
							// join.
							return ColumnType.JOIN;
						}
					};
				}
				return super.getFieldConverter(f);
			}
		} : null;
	}
}
