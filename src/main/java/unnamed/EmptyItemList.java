/*
 * The empty list that notices start as and fall back to.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyItemList {

    @SuppressWarnings("rawtypes")
    public static final List INSTANCE = Collections.EMPTY_LIST;
}
