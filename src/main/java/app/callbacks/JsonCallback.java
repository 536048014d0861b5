package app.callbacks;

import android.util.JsonReader;
import android.util.JsonToken;

import app.ui2.PlaybackStore;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Parsers handed to HttpFetcher.fetchJsonWithAgents; the reader stands at the start of a JSON
 * array. Kind 13 hands each object row to the row parser (reader, rows) and returns the rows.
 * The (PlaybackStore, HashMap) form reads Xtream categories into the map as
 * category_id to category_name.
 */
public final class JsonCallback implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object target;

    public JsonCallback(PlaybackStore store, HashMap categories) {
        this.kind = 0;
        this.owner = store;
        this.target = categories;
    }

    public JsonCallback(int kind, Function2 rowParser) {
        this.kind = kind;
        this.owner = null;
        this.target = rowParser;
    }

    @Override
    public final Object invoke(Object obj) {
        JsonReader reader = (JsonReader) obj;
        try {
            switch (this.kind) {
                case 13: {
                    Function2 rowParser = (Function2) this.target;
                    ArrayList rows = new ArrayList();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Rows that are not objects (null, numbers, nested arrays) are skipped.
                        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                            rowParser.invoke(reader, rows);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                    return rows;
                }
                default: {
                    HashMap categories = (HashMap) this.target;
                    reader.beginArray();
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            reader.skipValue();
                            continue;
                        }
                        HashMap row = PlaybackStore.readJsonMap(reader);
                        String id = PlaybackStore.getStringOrEmpty("category_id", row);
                        String name = PlaybackStore.getStringOrEmpty("category_name", row);
                        if (id.length() > 0 && name.trim().length() > 0) {
                            categories.put(id, name.trim());
                        }
                    }
                    reader.endArray();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
