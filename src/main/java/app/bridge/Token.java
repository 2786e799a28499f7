package app.bridge;

import java.io.Serializable;

/** The first half of a Pair, beside the state it names; nothing in the project reads its members. */
public class Token implements Serializable {
}
