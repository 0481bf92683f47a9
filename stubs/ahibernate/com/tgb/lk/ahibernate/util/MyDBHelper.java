/*
 * Stand-in for the AHibernate ORM, which no registry serves: an open helper that creates one
 * table per entity class from its annotations. Upgrades are left to the subclass.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;

public abstract class MyDBHelper extends SQLiteOpenHelper {
	private final Class<?>[] entities;

	public MyDBHelper(Context context, String name, CursorFactory factory,
			int version, Class<?>[] entities) {
		super(context, name, factory, version);
		this.entities = entities;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> entity : entities) {
			StringBuilder sql = new StringBuilder("create table ")
					.append(entity.getAnnotation(Table.class).name()).append(" (");
			String separator = "";
			for (Field field : entity.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				sql.append(separator).append(column.name());
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(" integer primary key autoincrement");
				} else if ("Integer".equals(column.type()) || "Long".equals(column.type())) {
					sql.append(" integer");
				} else {
					sql.append(" text");
				}
				separator = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}
}
