package com.fenreria.android.remote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.model.COOLPAD;
import com.fenreria.android.remote.model.HTC;
import com.fenreria.android.remote.model.HUAWEI;
import com.fenreria.android.remote.model.LENOVO;
import com.fenreria.android.remote.model.LG;
import com.fenreria.android.remote.model.MEIZU;
import com.fenreria.android.remote.model.MOTOROLA;
import com.fenreria.android.remote.model.OPPO;
import com.fenreria.android.remote.model.OtherModel;
import com.fenreria.android.remote.model.SAMSUNG;
import com.fenreria.android.remote.model.SONY;
import com.fenreria.android.remote.model.TIANYU;
import com.fenreria.android.remote.model.VIVO;
import com.fenreria.android.remote.model.XIAOMI;
import com.fenreria.android.remote.model.ZTE;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's database. Each table in DBBean.needInitTables has one TEXT column per public String
 * field of its bean class, and rows go in and come out as instances of that class.
 */
public class DBOperator extends SQLiteOpenHelper {
	LoggerUtils logger = LoggerUtils.getInstance(DBOperator.class);
	private static final String DB_NAME = "remote.db";
	private static final int DB_VERSION = 1;
	// 条件键: 列名后跟比较符, 如 "viewid=" 或 "TVch<"
	private static final Pattern WHERE_KEY = Pattern
			.compile("(\\w+)\\s*(=|==|!=|<>|<=|>=|<|>)\\s*");
	private static DBOperator m_Instance;
	private Context context;

	private DBOperator(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * One instance per application context.
	 */
	public static synchronized DBOperator GetInstance(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (m_Instance != null && m_Instance.context != app) {
			m_Instance.close();
			m_Instance = null;
		}
		if (m_Instance == null)
			m_Instance = new DBOperator(app);
		return m_Instance;
	}

	/**
	 * Makes every table and fills TB_PHONE_PARAMETER with the known phone models.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : DBBean.needInitTables.keySet()) {
			StringBuffer sql = new StringBuffer("create table " + table + " (");
			List<Field> fields = beanFields(beanClass(table));
			for (int i = 0; i < fields.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
		COOLPAD.insert(db);
		HTC.insert(db);
		HUAWEI.insert(db);
		LENOVO.insert(db);
		LG.insert(db);
		MEIZU.insert(db);
		MOTOROLA.insert(db);
		OPPO.insert(db);
		OtherModel.insert(db);
		SAMSUNG.insert(db);
		SONY.insert(db);
		TIANYU.insert(db);
		VIVO.insert(db);
		XIAOMI.insert(db);
		ZTE.insert(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : DBBean.needInitTables.keySet()) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

	/**
	 * Rows of the table that meet every condition, oldest first, as beans of the table's class.
	 * Each key of where is a column followed by its comparison (=, !=, <>, <, <=, >, >=), each
	 * value the text it is compared with (a null value with = or != asks for null or not); a
	 * null where gives every row. Never null.
	 */
	public List<Object> queryBeanList(String table, Map<String, String> where) {
		Class<?> cls = beanClass(table);
		List<String> args = new ArrayList<String>();
		String selection = whereClause(where, args);
		List<Object> list = new ArrayList<Object>();
		List<Field> fields = beanFields(cls);
		Cursor cursor = getWritableDatabase().query(table, null, selection,
				args.toArray(new String[args.size()]), null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				Object bean = cls.newInstance();
				for (Field field : fields) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0)
						field.set(bean, cursor.getString(column));
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a row of " + table, e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Stores the bean's public String fields as a new row and returns its row id, -1 on failure.
	 */
	public long insert(String table, Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : beanFields(beanClass(table))) {
				values.put(field.getName(), (String) field.get(bean));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot read a row of " + table, e);
		}
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Deletes the rows that meet every condition (as in queryBeanList), every row when where is
	 * null, and returns how many went.
	 */
	public int del(String table, Map<String, String> where) {
		beanClass(table);
		List<String> args = new ArrayList<String>();
		String selection = whereClause(where, args);
		return getWritableDatabase().delete(table, selection,
				args.toArray(new String[args.size()]));
	}

	/**
	 * The row id the next insert into the table gets, as text.
	 */
	public String getMaxIndex(String table) {
		beanClass(table);
		Cursor cursor = getWritableDatabase().rawQuery(
				"select ifnull(max(rowid), 0) + 1 from " + table, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	private static String whereClause(Map<String, String> where, List<String> args) {
		if (where == null || where.isEmpty())
			return null;
		StringBuffer selection = new StringBuffer();
		for (Map.Entry<String, String> entry : where.entrySet()) {
			Matcher key = WHERE_KEY.matcher(entry.getKey());
			if (!key.matches())
				throw new IllegalArgumentException("bad condition " + entry.getKey());
			if (selection.length() > 0)
				selection.append(" and ");
			String op = key.group(2);
			selection.append(key.group(1));
			if (entry.getValue() != null) {
				selection.append(' ').append(op).append(" ?");
				args.add(entry.getValue());
			} else if (op.equals("=") || op.equals("==")) {
				selection.append(" is null");
			} else if (op.equals("!=") || op.equals("<>")) {
				selection.append(" is not null");
			} else {
				throw new IllegalArgumentException("null compared by " + entry.getKey());
			}
		}
		return selection.toString();
	}

	/**
	 * The bean class DBBean names for the table; only those tables are known.
	 */
	private static Class<?> beanClass(String table) {
		String name = DBBean.needInitTables.get(table);
		if (name == null)
			throw new IllegalArgumentException("unknown table " + table);
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no bean class for " + table, e);
		}
	}

	private static List<Field> beanFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : cls.getFields()) {
			if (field.getType() == String.class
					&& !Modifier.isStatic(field.getModifiers()))
				fields.add(field);
		}
		return fields;
	}
}
