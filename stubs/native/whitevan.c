/*
 * Stand-in for the native whitevan warehouse library: every native method of
 * com.belbelio.warehouse.whitevan.* (WhitevanHost, WhitevanIndex, CopyInfo, Product, SetupType)
 * forwards its arguments to the static method of the same name and signature in the Java
 * class whitevan.engine.Engine (stubs/src/main/java), which does the work.
 */
#include <jni.h>

#define P "Lcom/belbelio/warehouse/whitevan/"
#define S "Ljava/lang/String;"
#define O "Ljava/lang/Object;"
#define PS "[" P "ProductSpec;"

static jclass engine;

/* The engine's static method for a JNI-mangled name ("_1" stands for "_"), or 0 with a Java
 * exception pending. */
static jmethodID find(JNIEnv *e, const char *mangled, const char *sig)
{
	char name[64];
	int i = 0;

	for (; *mangled && i < 63; mangled++)
		if (!(*mangled == '1' && i && name[i - 1] == '_'))
			name[i++] = *mangled;
	name[i] = 0;
	if (!engine) {
		jclass c = (*e)->FindClass(e, "whitevan/engine/Engine");
		if (!c)
			return 0;
		engine = (*e)->NewGlobalRef(e, c);
	}
	return (*e)->GetStaticMethodID(e, engine, name, sig);
}

/* F: a native returning type T (JNI call kind K); V: a void one. PARAMS follow env and this. */
#define F(CLS, T, K, NAME, SIG, PARAMS, ...) \
JNIEXPORT T JNICALL Java_com_belbelio_warehouse_whitevan_##CLS##_##NAME(JNIEnv *e, jobject self PARAMS) \
{ jmethodID m = find(e, #NAME, SIG); \
  return m ? (*e)->CallStatic##K##Method(e, engine, m, ##__VA_ARGS__) : (T)0; }
#define V(CLS, NAME, SIG, PARAMS, ...) \
JNIEXPORT void JNICALL Java_com_belbelio_warehouse_whitevan_##CLS##_##NAME(JNIEnv *e, jobject self PARAMS) \
{ jmethodID m = find(e, #NAME, SIG); \
  if (m) (*e)->CallStaticVoidMethod(e, engine, m, ##__VA_ARGS__); }
#define A(...) , __VA_ARGS__

F(WhitevanHost, jlong, Long, warehouseInit, "()J", )
V(WhitevanHost, warehouseUnInit, "(J)V", A(jlong p), p)
V(WhitevanHost, Whitevan_1setARMRootInProcess, "(" S ")V", A(jstring s), s)
F(WhitevanHost, jstring, Object, Whitevan_1getHostPlatform, "()" S, )
F(WhitevanHost, jboolean, Boolean, Whitevan_1machineNeedsRebooting, "()Z", )
F(WhitevanHost, jlong, Long, Whitevan_1getFileVersion, "(" S ")J", A(jstring f), f)
F(WhitevanHost, jboolean, Boolean, platform_1j_1includes, "(" S S ")Z", A(jstring a, jstring b), a, b)
F(WhitevanHost, jboolean, Boolean, platform_1j_1included, "(" S S ")Z", A(jstring a, jstring b), a, b)
F(WhitevanHost, jboolean, Boolean, platform_1j_1overlaps, "(" S S ")Z", A(jstring a, jstring b), a, b)
F(WhitevanHost, jboolean, Boolean, platform_1j_1identical, "(" S S ")Z", A(jstring a, jstring b), a, b)
F(WhitevanHost, jboolean, Boolean, platform_1j_1different, "(" S S ")Z", A(jstring a, jstring b), a, b)

F(WhitevanIndex, jlong, Long, indexInit, "(" S ")J", A(jstring b), b)
V(WhitevanIndex, indexUnInit, "(J)V", A(jlong p), p)
F(WhitevanIndex, jint, Int, getIndexSize, "(J)I", A(jlong p), p)
V(WhitevanIndex, buildindexfromdisk, "(JZ)V", A(jlong p, jboolean b), p, b)
F(WhitevanIndex, jobject, Object, getSetupTypes, "(J)[" P "SetupType;", A(jlong p), p)
F(WhitevanIndex, jobject, Object, getProductSpecs, "(J" P "SetupType;ZZZ)" PS,
	A(jlong p, jobject st, jboolean a, jboolean b, jboolean c), p, st, a, b, c)
F(WhitevanIndex, jobject, Object, makeSpecsFor, "(J" P "SetupType;)" PS, A(jlong p, jobject st), p, st)
F(WhitevanIndex, jobject, Object, getChoosableComponents, "(JZZZ)" PS,
	A(jlong p, jboolean a, jboolean b, jboolean c), p, a, b, c)
F(WhitevanIndex, jobject, Object, getAllComponents, "(J)" PS, A(jlong p), p)
F(WhitevanIndex, jobject, Object, getCopyInfo, "(J" S PS ")" P "CopyInfo;",
	A(jlong p, jstring d, jobject s), p, d, s)
F(WhitevanIndex, jboolean, Boolean, performUninstall, "(J" PS "Z" O O "ZZZZ)Z",
	A(jlong p, jobject s, jboolean r, jobject po, jobject st, jboolean a, jboolean b, jboolean c, jboolean d),
	p, s, r, po, st, a, b, c, d)
V(WhitevanIndex, updateEnvironment, "(J" PS "Z)V", A(jlong p, jobject s, jboolean b), p, s, b)

V(CopyInfo, copyinfoUnInit, "(JJ)V", A(jlong p, jlong l), p, l)
V(CopyInfo, setDestination, "(JJ" S ")V", A(jlong p, jlong l, jstring d), p, l, d)
F(CopyInfo, jlong, Long, setProducts, "(JJ" PS ")J", A(jlong p, jlong l, jobject s), p, l, s)
F(CopyInfo, jlong, Long, getFreeSpace, "(J)J", A(jlong p), p)
F(CopyInfo, jlong, Long, getNeededSpace, "(J)J", A(jlong p), p)
F(CopyInfo, jstring, Object, getFreeSpaceString, "(J)" S, A(jlong p), p)
F(CopyInfo, jstring, Object, getNeededSpaceString, "(J)" S, A(jlong p), p)
F(CopyInfo, jboolean, Boolean, performInstall, "(JJZ" O O "ZZZZZZ)Z",
	A(jlong p, jlong l, jboolean w, jobject po, jobject st, jboolean a, jboolean b, jboolean c,
	jboolean d, jboolean f, jboolean g), p, l, w, po, st, a, b, c, d, f, g)
F(CopyInfo, jobject, Object, getProductSpecs, "(J)" PS, A(jlong p), p)

F(Product, jstring, Object, getCategory, "(J)" S, A(jlong p), p)
F(Product, jstring, Object, getName, "(J)" S, A(jlong p), p)
F(Product, jstring, Object, getVersion, "(J)" S, A(jlong p), p)
F(Product, jstring, Object, getRevision, "(J)" S, A(jlong p), p)
F(Product, jstring, Object, getDescription, "(J)" S, A(jlong p), p)

F(SetupType, jboolean, Boolean, isInstallableOn, "(JJJ" S "ZZ)Z",
	A(jlong p, jlong pr, jlong ix, jstring pl, jboolean a, jboolean b), p, pr, ix, pl, a, b)
F(SetupType, jboolean, Boolean, isForThisPlatform, "(JJJ" S ")Z",
	A(jlong p, jlong pr, jlong ix, jstring pl), p, pr, ix, pl)
F(SetupType, jstring, Object, getDescription, "(J" S ")" S, A(jlong p, jstring l), p, l)
