/*
 * Connects script calls to NFC tag sessions. The library reports a namespace and three method
 * names, and execute routes each incoming name to the matching registration call on TagSession.
 * createInstance wraps the platform Tag, which may be null, together with the script object handle
 * in a TagSession. That session must come back as the first argument of every execute call, or
 * execute does nothing. The namespace, method names, log texts and error texts are all built at
 * runtime by StringConcealer, so dispatch compares against computed fields, not literals.
 */
package app.bridge

import android.nfc.Tag
import com.solvavo.android.KonyApplication
import com.solvavo.libintf.JSLibrary
import com.solvavo.vm.Function
import com.solvavo.vm.LuaError
import com.solvavo.vm.LuaTable

/**
 * Kony native library that exposes NFC tag operations to Kony JavaScript.
 *
 * This class follows the standard Kony JSLibrary pattern:
 *   1. [getNameSpace]  – returns the JS namespace under which the library is registered.
 *   2. [getMethods]    – declares the available method names.
 *   3. [execute]       – dispatches calls to the [TagSession] passed as first argument.
 *   4. [createInstance]– creates a [TagSession] wrapper for an NFC tag.
 */
class NfcTagLibrary : JSLibrary() {

    // Names and messages are stored obfuscated and decoded at runtime.
    private val loggerTag: String = StringConcealer.decrypt("",
            (KeyEd8c.value() xor 0xed8cee26.toInt()).toChar(),
            (KeyCfc2.value() xor 0xcfc29dd6.toInt()).toChar(),
            (Key3d04.value() xor 0x3d043adb).toChar())
    /**
     * Each name is computed once, when the library is constructed. The when branches in execute
     * match api against these fields by equality, so getMethods must return these same values.
     */
    private val registerCallback: String = StringConcealer.decrypt("",
            (KeyCfc2.value() xor 0xcfc29d56.toInt()).toChar(),
            (KeyEd8c.value() xor 0xed8cee9b.toInt()).toChar(),
            (Key1596.value() xor 0x15966c62).toChar())
    private val registerWithOptions: String = StringConcealer.decrypt("",
            (Key3d04.value() xor 0x3d043afd).toChar(),
            (KeyEd8c.value() xor 0xed8cee94.toInt()).toChar(),
            (KeyCfc2.value() xor 0xcfc29de6.toInt()).toChar())
    private val addNamedCallback: String = StringConcealer.decryptPair("",
            (KeyEd8c.value() xor 0xed8cee30.toInt()).toChar(),
            (KeyEd8c.value() xor 0xed8cee0a.toInt()).toChar())

    override fun getNameSpace(): String? = StringConcealer.decrypt("",
            (KeyCfc2.value() xor 0xcfc29de5.toInt()).toChar(),
            (Key3d04.value() xor 0x3d043a78).toChar(),
            (KeyCfc2.value() xor 0xcfc29de1.toInt()).toChar())

    /**
     * The array holds one entry per branch in execute, and each entry must match that branch's
     * field.
     */
    override fun getMethods(): Array<String> = arrayOf(registerCallback, registerWithOptions, addNamedCallback)

    override fun execute(api: String?, params: Array<Any?>?): Array<Any> {
        // A null or empty params array, or a null first element, leaves session null. A non-null
        // first element that is not a TagSession makes the cast throw.
        val session = if (params != null && params.isNotEmpty()) params[0] as TagSession? else null
        // With no session, the call returns an empty array and nothing is logged or registered.
        if (session == null) return arrayOf<Any>()

        // The when has no else branch. An unrecognized api skips every branch but still reaches
        // the one-element return below.
        when (api) {

            registerCallback -> {
                // The entry log is written before the argument count is checked, so it appears
                // even when the LuaError follows.
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decryptPair("",
                                (KeyCfc2.value() xor 0xcfc29d31.toInt()).toChar(),
                                (KeyCfc2.value() xor 0xcfc29de0.toInt()).toChar()))

                // The three required slots are the session, the callback and the settings
                // callback. Any extra arguments are ignored, and error code 101 is used for each
                // arity failure in this method.
                if (params!!.size < 3) {
                    throw LuaError(StringConcealer.decryptPair("",
                            (Key1596.value() xor 0x15966c9f).toChar(),
                            (Key3d04.value() xor 0x3d043ada).toChar()), 101)
                }
                // A wrong argument type raises a ClassCastException from the cast, not a LuaError.
                val cb = params[1] as Function
                val cbSettings = params[2] as Function
                session.registerCallback(cb, cbSettings)
                // This exit log is reached only if the session call returns normally.
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decryptPair("",
                                (Key3d04.value() xor 0x3d043aa5).toChar(),
                                (Key1596.value() xor 0x15966c69).toChar()))
            }

            registerWithOptions -> {
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decryptPair("",
                                (Key3d04.value() xor 0x3d043a85).toChar(),
                                (KeyEd8c.value() xor 0xed8cee0e.toInt()).toChar()))

                // The five required slots are the session, an options table, a Boolean flag and
                // two Function callbacks.
                if (params!!.size < 5) {
                    throw LuaError(StringConcealer.decryptPair("",
                            (KeyCfc2.value() xor 0xcfc29d65.toInt()).toChar(),
                            (Key3d04.value() xor 0x3d043ad5).toChar()), 101)
                }
                val inputParams = params[1] as LuaTable
                // A null or non-Boolean value makes this cast throw.
                val autoDetectOnTapOff = params[2] as Boolean
                val callback = params[3] as Function
                val callbackSettings = params[4] as Function
                session.registerWithOptions(inputParams, autoDetectOnTapOff, callback, callbackSettings)
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decryptPair("",
                                (Key1596.value() xor 0x15966c90).toChar(),
                                (Key3d04.value() xor 0x3d043ade).toChar()))
            }

            addNamedCallback -> {
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decryptPair("",
                                (KeyEd8c.value() xor 0xed8cee92.toInt()).toChar(),
                                (KeyCfc2.value() xor 0xcfc29de0.toInt()).toChar()))

                // The four required slots are the session, a String name and two Function
                // callbacks.
                if (params!!.size < 4) {
                    throw LuaError(StringConcealer.decrypt("",
                            (KeyEd8c.value() xor 0xed8cee23.toInt()).toChar(),
                            (Key1596.value() xor 0x15966cc9).toChar(),
                            (Key1596.value() xor 0x15966c62).toChar()), 101)
                }
                val name = params[1] as String
                val cb = params[2] as Function
                val cbSettings = params[3] as Function
                session.addNamedCallback(name, cb, cbSettings)
                KonyApplication.getKonyLoggerInstance().log(1, loggerTag,
                        StringConcealer.decrypt("",
                                (Key3d04.value() xor 0x3d043a36).toChar(),
                                (KeyCfc2.value() xor 0xcfc29d36.toInt()).toChar(),
                                (KeyEd8c.value() xor 0xed8cee0d.toInt()).toChar()))
            }
        }
        // Every call that gets past the session check returns this one-element array, including
        // calls with an unrecognized api.
        return arrayOf(Any())
    }

    /**
     * Called by Kony to create a native instance for the given NFC tag, if any.
     */
    override fun createInstance(params: Array<Any?>?, jsObject: Long): Any {
        // Null or empty params, or a null first element, give a null tag. A non-Tag first element
        // makes the cast throw.
        val tag: Tag? = if (params != null && params.isNotEmpty()) params[0] as Tag? else null
        // The jsObject handle is passed to the session unchanged, and a new TagSession is built on
        // every call.
        return TagSession(tag, jsObject)
    }
}
