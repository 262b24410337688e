// Stand-in for the textreport engine: the JavaScript scope (Rhino) in which a text model's expressions
// run. It holds the variables, the scripts evaluated into it and sql(query, params...), which runs a
// query through the SQLTypeFactory and gives its rows as an array of objects keyed by column label.
package org.textreport.core;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ExecutionContext {

	private SQLTypeFactory sqlTypeFactory;
	private final ScriptableObject scope;

	ExecutionContext() {
		scope = ContextFactory.getGlobal().call(cx -> cx.initStandardObjects());
		scope.put("sql", scope, new BaseFunction() {
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
				Object[] params = new Object[args.length - 1];
				for (int i = 0; i < params.length; i++) {
					params[i] = Context.jsToJava(args[i + 1], Object.class);
				}
				List<Map<String, Object>> rows;
				try {
					rows = sqlTypeFactory.build(Context.toString(args[0])).execute(params);
				} catch (Exception e) {
					throw Context.throwAsScriptRuntimeEx(e);
				}
				Object[] jsRows = new Object[rows.size()];
				for (int i = 0; i < jsRows.length; i++) {
					Scriptable jsRow = cx.newObject(scope);
					for (Map.Entry<String, Object> col : rows.get(i).entrySet()) {
						jsRow.put(col.getKey(), jsRow, Context.javaToJS(col.getValue(), scope));
					}
					jsRows[i] = jsRow;
				}
				return cx.newArray(scope, jsRows);
			}
		});
	}

	public void setSqlTypeFactory(SQLTypeFactory sqlTypeFactory) {
		this.sqlTypeFactory = sqlTypeFactory;
	}

	public void putVariable(String name, Object value) {
		ContextFactory.getGlobal().call(cx -> {
			scope.put(name, scope, Context.javaToJS(value, scope));
			return null;
		});
	}

	public void evalJavaScript(String script) {
		ContextFactory.getGlobal().call(cx -> cx.evaluateString(scope, script, "script", 1, null));
	}

	/** Value of a model expression as text; null, undefined and a NullParameter give "". */
	String eval(String expression) {
		return ContextFactory.getGlobal().call(cx -> {
			Object value = cx.evaluateString(scope, expression, "model", 1, null);
			return value == null || value instanceof org.mozilla.javascript.Undefined
					|| Context.jsToJava(value, Object.class) instanceof DefaultSQLType.NullParameter ? "" : Context.toString(value);
		});
	}
}
