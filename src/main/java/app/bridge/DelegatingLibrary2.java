/*
 * Exposes a script library whose calls are all forwarded to one Library shared by every instance
 * and created by LibraryFactory on the first construction, while the module name and namespace are
 * decoded from character keys.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class DelegatingLibrary2 extends JSLibrary {

    public static final String moduleName = StringDecoder.decodeThreeKeys("", (char) (RandomGenerator.nextValue() ^ 0xed8ceef6), (char) (XorShift1024Generator.nextValue() ^ 0x3d043a6d), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de1));

    private static Library delegate;

    /**
     * Because delegate is static, later constructions return early and reuse the first object, so
     * execute requires that at least one instance has been built.
     */
    public DelegatingLibrary2() {
        // The shared delegate is created only once
        if (delegate != null) {
            return;
        }
        delegate = LibraryFactory.create();
    }

    @Override
    public String getNameSpace() {
        return StringDecoder.decodeTwoKeys("", (char) (RandomGenerator.nextValue() ^ 0xed8ceecc), (char) (KeyConstantsC.nextValue() ^ 0xcfc29deb));
    }

    @Override
    public final Object[] execute(String name, Object[] args) {
        // The name is interned before forwarding, and the delegate's returned array is passed back
        // unchanged.
        return delegate.execute(name.intern(), args);
    }
}
