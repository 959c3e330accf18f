/*
 * Stand-in for the action host (the program that loads this plug-in; it is not part of this
 * project). It runs steps as a flow does: creates the action class, binds each @Param input by
 * name, calls the @Action method, prints its outputs and the response its @Response rules pick,
 * and runs the step again while that response is "has more".
 *
 * Usage: Host CLASS "ACTION NAME" [name=value ...] [-- CLASS "ACTION NAME" [name=value ...]] ...
 * CLASS is a full class name, or one under com.hp.oo.content.actions.
 */
package com.hp.oo.sdk.host;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.SessionObject;
import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Host {
    private final SessionObject<Object> sessionObject = new SessionObject<>();

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        List<String> step = new ArrayList<>();
        try {
            for (String arg : args) {
                if (arg.equals("--")) {
                    host.runStep(step);
                    step.clear();
                } else {
                    step.add(arg);
                }
            }
            host.runStep(step);
        } finally {
            host.release();
        }
    }

    /** Releases the resource the steps of the run left in the shared session object. */
    public void release() {
        if (sessionObject.getResource() != null) {
            sessionObject.getResource().release();
        }
    }

    /** Runs one step given as CLASS, ACTION NAME and name=value inputs, until it has no more. */
    public void runStep(List<String> step) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(step.get(0));
        } catch (ClassNotFoundException e) {
            type = Class.forName("com.hp.oo.content.actions." + step.get(0));
        }
        Method method = findAction(type, step.get(1));
        Map<String, String> inputs = new LinkedHashMap<>();
        for (String input : step.subList(2, step.size())) {
            int eq = input.indexOf('=');
            inputs.put(input.substring(0, eq), input.substring(eq + 1));
        }
        System.out.println("== " + type.getSimpleName() + " / " + step.get(1));
        Object action = type.getDeclaredConstructor().newInstance();
        StepSerializableSessionObject stepSession = new StepSerializableSessionObject();
        String response;
        do {
            response = run(action, method, inputs, stepSession);
            System.out.println("-> response: " + response);
        } while ("has more".equals(response));
    }

    /** Calls the action once and gives the response its rules pick. */
    public String run(Object action, Method method, Map<String, String> inputs,
                      StepSerializableSessionObject stepSession) throws Exception {
        Object returned;
        try {
            returned = method.invoke(action, bind(method, inputs, stepSession));
        } catch (InvocationTargetException e) {
            System.out.println("exception = " + e.getCause());
            return pick(method.getAnnotation(Action.class), null, true);
        }
        if (returned instanceof String) {
            return (String) returned;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> outputs = (Map<String, String>) returned;
        if (outputs != null) {
            new TreeMap<>(outputs).forEach((key, value) -> System.out.println(key + " = " + value));
        }
        return pick(method.getAnnotation(Action.class), outputs, false);
    }

    private static Method findAction(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            Action action = method.getAnnotation(Action.class);
            if (action != null && (name.equals(action.name()) || name.equals(action.value()))) {
                return method;
            }
        }
        throw new IllegalArgumentException("No action " + name + " in " + type.getName());
    }

    private Object[] bind(Method method, Map<String, String> inputs, StepSerializableSessionObject stepSession) {
        Parameter[] parameters = method.getParameters();
        List<String> bound = new ArrayList<>();
        for (Parameter parameter : parameters) {
            bound.add(parameter.getAnnotation(Param.class).value());
        }
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Class<?> type = parameters[i].getType();
            String value = inputs.get(bound.get(i));
            if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(value);
            } else if (type == Boolean.class) {
                values[i] = value == null ? null : Boolean.valueOf(value);
            } else if (type == StepSerializableSessionObject.class) {
                values[i] = stepSession;
            } else if (type == SessionObject.class) {
                values[i] = sessionObject;
            } else if (type == Map.class) {
                String delimiter = inputs.getOrDefault("delimiter", ",");
                Map<String, List<String>> rest = new LinkedHashMap<>();
                inputs.forEach((name, text) -> {
                    if (!bound.contains(name)) {
                        rest.put(name, Arrays.asList(text.split(Pattern.quote(delimiter), -1)));
                    }
                });
                values[i] = rest;
            } else {
                values[i] = value;
            }
        }
        return values;
    }

    /**
     * The first response whose rule matches the outputs, else the rule-less one that the "response"
     * output names, else the default (on failure, the isOnFail one).
     */
    private static String pick(Action action, Map<String, String> outputs, boolean failed) {
        for (Response response : action.responses()) {
            if (failed ? response.isOnFail() : response.ruleDefined() && outputs != null
                    && matches(response.matchType(), outputs.get(response.field()), response.value())) {
                return response.text();
            }
        }
        for (Response response : action.responses()) {
            if (!failed && !response.ruleDefined() && outputs != null && response.text().equals(outputs.get("response"))) {
                return response.text();
            }
        }
        for (Response response : action.responses()) {
            if (response.isDefault()) {
                return response.text();
            }
        }
        return null;
    }

    private static boolean matches(MatchType type, String output, String value) {
        if (output == null) {
            return false;
        }
        return type == MatchType.BEGINS_WITH ? output.startsWith(value) : output.equals(value);
    }
}
