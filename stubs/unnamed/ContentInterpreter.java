package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the player's content VM, which is not in these sources: it runs a plain text
 * script (README, "The content script"). The lines before the first "on" run once at start; the
 * lines of an "on NAME [ID]" block run each time the engine raises that event. Events raised
 * while lines run wait until those lines are done.
 */
public class ContentInterpreter {
    private final EngineBase engine;
    private final CommandStream stream;
    private final Hashtable handlers = new Hashtable();
    private final Hashtable variables = new Hashtable();
    // each block is {event name, id or null, lines}
    private final Vector blocks = new Vector();
    private final Vector queue = new Vector();
    private boolean running;

    public ContentInterpreter(EngineBase engine, CommandStream stream) {
        this.engine = engine;
        this.stream = stream;
    }

    public void register(String name, BaseHandler handler) {
        handlers.put(name, handler);
    }

    public void run(String script) {
        Vector start = new Vector();
        Vector lines = start;
        int from = 0;
        while (from <= script.length()) {
            int end = script.indexOf('\n', from);
            if (end < 0) {
                end = script.length();
            }
            String line = script.substring(from, end).trim();
            from = end + 1;
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("on ")) {
                Vector words = tokenize(line);
                lines = new Vector();
                blocks.addElement(new Object[] {words.elementAt(1),
                        words.size() > 2 ? words.elementAt(2) : null, lines});
            } else {
                lines.addElement(line);
            }
        }
        boolean outermost = !running;
        running = true;
        execute(start, 0, new Vector());
        if (outermost) {
            drain();
        }
    }

    public void raise(String name, int id, Vector args) {
        queue.addElement(new Object[] {name, new Integer(id), args});
        if (!running) {
            drain();
        }
    }

    private void drain() {
        running = true;
        try {
            while (queue.size() > 0) {
                Object[] event = (Object[]) queue.elementAt(0);
                queue.removeElementAt(0);
                int id = ((Integer) event[1]).intValue();
                for (int i = 0; i < blocks.size(); i++) {
                    Object[] block = (Object[]) blocks.elementAt(i);
                    if (block[0].equals(event[0])
                            && (block[1] == null || block[1].equals(String.valueOf(id)))) {
                        execute((Vector) block[2], id, (Vector) event[2]);
                    }
                }
            }
        } finally {
            running = false;
        }
    }

    private void execute(Vector lines, int id, Vector args) {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            try {
                Vector words = tokenize(line);
                String variable = null;
                if (words.size() > 2 && "=".equals(words.elementAt(1))) {
                    variable = (String) words.elementAt(0);
                    words.removeElementAt(0);
                    words.removeElementAt(0);
                }
                Object[] values = new Object[words.size() - 1];
                for (int v = 0; v < values.length; v++) {
                    values[v] = value((String) words.elementAt(v + 1), id, args);
                }
                Object result = call((String) words.elementAt(0), values);
                if (variable != null && result != null) {
                    variables.put(variable, result);
                } else if (variable != null) {
                    variables.remove(variable);
                }
            } catch (Throwable t) {
                engine.core.reportError("Script Error in '" + line + "'", t);
            }
        }
    }

    private Object call(String word, Object[] values) throws Exception {
        BaseHandler handler = (BaseHandler) handlers.get(word);
        if (handler != null) {
            Object[] rest = new Object[values.length - 1];
            System.arraycopy(values, 1, rest, 0, rest.length);
            Node node = new Node(rest);
            handler.dispatch(number(values[0]), 0, stream.select(node, 0));
            return node.result;
        } else if (word.equals("print")) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                text.append(i > 0 ? " " : "").append(values[i]);
            }
            System.out.println(text);
        } else if (word.equals("show")) {
            int x = number(values[2]);
            int y = number(values[3]);
            Element element = new Element(engine.core, stream.getContext(), number(values[1]));
            element.layer = new Layer((Listener) values[0]);
            element.activate(stream, x, y, x + number(values[4]), y + number(values[5]));
            engine.core.show(element);
            return element;
        } else if (word.equals("hide")) {
            Element element = (Element) values[0];
            Layer layer = (Layer) element.layer;
            element.deactivate(stream, layer.left, layer.top, layer.right, layer.bottom);
            engine.core.hide(element);
        } else if (word.equals("play")) {
            ImageRef sound = resource(values[0]);
            if (sound.getData() == null || !engine.playIfSupported(sound)) {
                throw new IllegalArgumentException("no sound resource " + sound.name);
            }
        } else if (word.equals("stop")) {
            engine.stopSound(resource(values[0]));
        } else if (word.equals("url")) {
            engine.launchUrl((String) values[0]);
        } else if (word.equals("dial")) {
            engine.dialNumber(String.valueOf(values[0]));
        } else if (word.equals("feature")) {
            return new Integer(engine.supportsFeature(number(values[0])) ? 1 : 0);
        } else if (word.equals("featureString")) {
            return engine.getFeatureString(number(values[0]));
        } else if (word.equals("exit")) {
            engine.core.requestExit();
        } else {
            throw new IllegalArgumentException("unknown handler or built-in " + word);
        }
        return null;
    }

    private ImageRef resource(Object name) {
        return stream.loadImage(CommandStream.resolvePath(stream.getBasePath(), (String) name), null);
    }

    private static int number(Object value) {
        return ((Integer) value).intValue();
    }

    /**
     * "text" and bare words are strings, $VAR a variable, %N the event's N-th argument (%0 its id).
     */
    private Object value(String word, int id, Vector args) {
        if (word.startsWith("\"")) {
            return word.substring(1);
        } else if (word.startsWith("$")) {
            Object value = variables.get(word.substring(1));
            if (value == null) {
                throw new IllegalArgumentException("unknown variable " + word);
            }
            return value;
        } else if (word.startsWith("%")) {
            int n = Integer.parseInt(word.substring(1));
            return n == 0 ? new Integer(id) : args.elementAt(n - 1);
        } else if (word.equals("true") || word.equals("false")) {
            return word.equals("true") ? Boolean.TRUE : Boolean.FALSE;
        }
        try {
            return new Integer(Integer.parseInt(word));
        } catch (NumberFormatException e) {
            return word;
        }
    }

    /**
     * Words split at blanks; a quoted text stays one word, kept with its opening quote.
     */
    private static Vector tokenize(String line) {
        Vector words = new Vector();
        int i = 0;
        while (i < line.length()) {
            int end;
            if (line.charAt(i) <= ' ') {
                i++;
                continue;
            } else if (line.charAt(i) == '"') {
                end = line.indexOf('"', i + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unterminated text");
                }
                words.addElement(line.substring(i, end));
                end++;
            } else {
                end = i;
                while (end < line.length() && line.charAt(end) > ' ') {
                    end++;
                }
                words.addElement(line.substring(i, end));
            }
            i = end;
        }
        return words;
    }
}
