/*
 * Stand-in for the native whitevan warehouse library: each native method of
 * com.belbelio.warehouse.whitevan.* reaches the static method of the same name here through
 * the JNI forwarder stubs/native/whitevan.c. It reads the warehouse directory tree it is given
 * (format: stubs/README.md), copies and removes product files, and runs the setup.xml and
 * unset.xml steps through State.perform. Handles ("peer pointers") are keys into a table here.
 */
package whitevan.engine;

import com.belbelio.warehouse.installer.InstallerMechanism;
import com.belbelio.warehouse.installer.ProgressObject;
import com.belbelio.warehouse.installer.State;
import com.belbelio.warehouse.installer.recipe.Java;
import com.belbelio.warehouse.installer.recipe.Message;
import com.belbelio.warehouse.installer.recipe.RecipeElement;
import com.belbelio.warehouse.installer.recipe.Setenv;
import com.belbelio.warehouse.installer.recipe.Setreg;
import com.belbelio.warehouse.installer.recipe.Shortcut;
import com.belbelio.warehouse.whitevan.CopyInfo;
import com.belbelio.warehouse.whitevan.Product;
import com.belbelio.warehouse.whitevan.ProductSpec;
import com.belbelio.warehouse.whitevan.SetupType;
import com.belbelio.warehouse.whitevan.Variety;
import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.belbelio.warehouse.whitevan.WhitevanInstallerMechanism;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Engine {
	/** One warehouse: the products found under base. */
	static class Index {
		File base;
		List<Prod> prods = new ArrayList<>();
	}

	/** One product revision directory <category...>/<name>/<version>/<revision>. */
	static class Prod {
		File dir;
		String category, name, version, revision;
		Element xml;
		Product product;
		List<Var> vars = new ArrayList<>();

		String path() { return (category.isEmpty() ? "" : category + "/") + name + "/" + version + "/" + revision; }
	}

	/** One variety of a product; its files are the directory of its name. */
	static class Var {
		Prod prod;
		String platform;
		Element xml;
		Variety variety;
	}

	/** What CopyInfo's peer stands for: the source index, the destination and the chosen specs. */
	static class Copy {
		Index index;
		String destination;
		ProductSpec[] specs;
	}

	private static final Map<Long, Object> peers = new HashMap<>();
	private static long next = 1;
	/** Variables set by setARMRootInProcess, for ${NAME} in setup steps. */
	private static final Map<String, String> processEnv = new HashMap<>();
	/** The installer state of the last install or uninstall, for updateEnvironment. */
	private static State lastState;

	private Engine() {}

	private static synchronized long peer(Object o) {
		peers.put(next, o);
		return next++;
	}

	@SuppressWarnings("unchecked")
	private static synchronized <T> T get(long p) {
		return (T) peers.get(p);
	}

	private static synchronized void free(long p) {
		peers.remove(p);
	}

	/** What the peer_ptr field of a project object (Product, SetupType, Variety) stands for. */
	private static <T> T of(Object o) {
		try {
			Class<?> c = o instanceof Product ? Product.class : SetupType.class;
			Field f = c.getDeclaredField("peer_ptr");
			f.setAccessible(true);
			return get(f.getLong(o));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// WhitevanHost

	/** The host's handle holds nothing: the engine keeps no per-host data. */
	public static long warehouseInit() {
		return peer(new Object());
	}

	public static void warehouseUnInit(long p) {
		free(p);
	}

	/** s is "NAME = value", e.g. "ARMROOT = /opt/ARM". */
	public static void Whitevan_setARMRootInProcess(String s) {
		int eq = s.indexOf('=');
		if (eq < 0)
			WhitevanHost.reportErrorStatic("setARMRootInProcess: no NAME = value in \"" + s + "\"");
		else
			processEnv.put(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
	}

	public static String Whitevan_getHostPlatform() {
		String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
		return os.startsWith("windows") ? "windows" : os.equals("sunos") ? "solaris" : os.replaceAll("[^a-z0-9]", "");
	}

	public static boolean Whitevan_machineNeedsRebooting() {
		return new File("/var/run/reboot-required").exists();
	}

	/**
	 * The version in a file's name, as a shared library carries it (libx.so.1.2.3), packed as four
	 * 16-bit parts, major first; 0 when the file does not exist or its name holds no version.
	 */
	public static long Whitevan_getFileVersion(String filename) {
		Matcher m = Pattern.compile("[.-](\\d+(\\.\\d+){0,3})$").matcher(new File(filename).getName());
		if (!new File(filename).exists() || !m.find())
			return 0;
		long v = 0;
		String[] parts = m.group(1).split("\\.");
		for (int i = 0; i < 4; i++)
			v = v << 16 | (i < parts.length ? Long.parseLong(parts[i]) & 0xffff : 0);
		return v;
	}

	private static String[] platforms(String p) {
		return p == null || p.isBlank() ? new String[0] : p.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
	}

	/** "all" covers every platform, "linux" covers "linux" and "linux-x86_64". */
	private static boolean covers(String general, String specific) {
		return general.equals("all") || specific.equals(general) || specific.startsWith(general + "-");
	}

	public static boolean platform_j_includes(String general, String specific) {
		for (String s : platforms(specific)) {
			boolean covered = false;
			for (String g : platforms(general))
				covered |= covers(g, s);
			if (!covered)
				return false;
		}
		return true;
	}

	public static boolean platform_j_included(String specific, String general) {
		return platform_j_includes(general, specific);
	}

	public static boolean platform_j_overlaps(String platform1, String platform2) {
		for (String a : platforms(platform1))
			for (String b : platforms(platform2))
				if (covers(a, b) || covers(b, a))
					return true;
		return false;
	}

	public static boolean platform_j_identical(String platform1, String platform2) {
		return platform_j_includes(platform1, platform2) && platform_j_includes(platform2, platform1);
	}

	public static boolean platform_j_different(String platform1, String platform2) {
		return !platform_j_overlaps(platform1, platform2);
	}

	// WhitevanIndex

	public static long indexInit(String basedir) {
		Index ix = new Index();
		ix.base = new File(basedir);
		return peer(ix);
	}

	public static void indexUnInit(long p) {
		free(p);
	}

	public static int getIndexSize(long p) {
		return ((Index) get(p)).prods.size();
	}

	/**
	 * Finds every directory holding a product.xml at least three levels below the base. With
	 * ifpresent a base that is missing or holds no product is an empty warehouse (a destination
	 * not installed to yet); without it that is reported as an error.
	 */
	public static void buildindexfromdisk(long p, boolean ifpresent) {
		Index ix = get(p);
		ix.prods.clear();
		scan(ix, ix.base, new ArrayList<>());
		if (!ifpresent && ix.prods.isEmpty())
			WhitevanHost.reportErrorStatic("Not a warehouse: no <category>/<name>/<version>/<revision>/product.xml under " + ix.base);
	}

	private static void scan(Index ix, File dir, List<String> path) {
		File[] kids = dir.listFiles();
		if (kids == null)
			return;
		int n = path.size();
		if (n >= 3 && new File(dir, "product.xml").isFile()) {
			Prod pr = new Prod();
			pr.dir = dir;
			pr.category = String.join("/", path.subList(0, n - 3));
			pr.name = path.get(n - 3);
			pr.version = path.get(n - 2);
			pr.revision = path.get(n - 1);
			try {
				pr.xml = parse(new File(dir, "product.xml"));
			} catch (Exception e) {
				WhitevanHost.reportErrorStatic("Cannot read " + new File(dir, "product.xml") + ": " + e);
				return;
			}
			pr.product = new Product(pr.xml.getAttribute("title"), peer(pr));
			for (Element v : children(pr.xml, "variety"))
				if (new File(dir, v.getAttribute("name")).isDirectory()) {
					Var var = new Var();
					var.prod = pr;
					var.xml = v;
					var.platform = v.hasAttribute("platform") ? v.getAttribute("platform") : "all";
					var.variety = new Variety(v.getAttribute("name"), peer(var), peer(pr), peer(ix));
					pr.vars.add(var);
				}
			if (!pr.vars.isEmpty())
				ix.prods.add(pr);
			return;
		}
		Arrays.sort(kids);
		for (File k : kids)
			if (k.isDirectory()) {
				path.add(k.getName());
				scan(ix, k, path);
				path.remove(n);
			}
	}

	/** The varieties of the products named "contents". */
	public static SetupType[] getSetupTypes(long p) {
		List<SetupType> result = new ArrayList<>();
		for (Prod pr : ((Index) get(p)).prods)
			if (pr.name.equalsIgnoreCase("contents"))
				for (Var v : pr.vars)
					result.add(v.variety);
		return result.toArray(new SetupType[0]);
	}

	/**
	 * The setup type's own contents variety and the product varieties it includes, merged by
	 * product; for an install only those for the host platform.
	 */
	private static ProductSpec[] specsFor(long p, SetupType st, boolean isInstall) {
		Index ix = get(p);
		Var setup = of(st);
		List<ProductSpec> specs = new ArrayList<>();
		specs.add(new ProductSpec(setup.prod.product, new Variety[] {setup.variety}, 0));
		for (Element inc : children(setup.xml, "include")) {
			Var v = find(ix, inc.getAttribute("product"), inc.getAttribute("variety"));
			if (v == null)
				WhitevanHost.reportErrorStatic(setup.prod.path() + " " + st.getName() + " includes "
					+ inc.getAttribute("product") + " " + inc.getAttribute("variety") + ", which is not in " + ix.base);
			else if (installable(v, Whitevan_getHostPlatform(), isInstall))
				specs.add(new ProductSpec(v.prod.product, new Variety[] {v.variety}, 0));
		}
		return WhitevanInstallerMechanism.convert(specs.toArray(new ProductSpec[0]));
	}

	private static Var find(Index ix, String product, String variety) {
		for (Prod pr : ix.prods)
			if (pr.path().equals(product))
				for (Var v : pr.vars)
					if (v.variety.getName().equals(variety))
						return v;
		return null;
	}

	/** For an uninstall every installed variety qualifies, for an install those for the platform. */
	private static boolean installable(Var v, String platform, boolean isInstall) {
		return !isInstall || platform_j_includes(v.platform, platform);
	}

	public static ProductSpec[] getProductSpecs(long p, SetupType st, boolean isSharedMode, boolean isInstall, boolean isGUI) {
		return specsFor(p, st, isInstall);
	}

	public static ProductSpec[] makeSpecsFor(long p, SetupType st) {
		return specsFor(p, st, true);
	}

	public static ProductSpec[] getChoosableComponents(long p, boolean isSharedMode, boolean isInstall, boolean isGUI) {
		return components(p, isInstall);
	}

	public static ProductSpec[] getAllComponents(long p) {
		return components(p, false);
	}

	private static ProductSpec[] components(long p, boolean isInstall) {
		List<ProductSpec> specs = new ArrayList<>();
		for (Prod pr : ((Index) get(p)).prods) {
			List<Variety> vs = new ArrayList<>();
			for (Var v : pr.vars)
				if (installable(v, Whitevan_getHostPlatform(), isInstall))
					vs.add(v.variety);
			if (!vs.isEmpty())
				specs.add(new ProductSpec(pr.product, vs.toArray(new Variety[0]), 0));
		}
		return specs.toArray(new ProductSpec[0]);
	}

	public static CopyInfo getCopyInfo(long p, String destination, ProductSpec[] specs) throws ReflectiveOperationException {
		Copy c = new Copy();
		c.index = get(p);
		c.destination = destination;
		c.specs = specs.clone();
		Constructor<CopyInfo> ctor = CopyInfo.class.getDeclaredConstructor(long.class, long.class);
		ctor.setAccessible(true);
		return ctor.newInstance(peer(c), peer(c.specs));
	}

	/**
	 * Runs unset.xml of each product, removes the chosen varieties' directories, and removes a
	 * product's own files and emptied directories once none of its varieties is left.
	 */
	public static boolean performUninstall(long p, ProductSpec[] specs, boolean runsetup, Object progress, Object state,
			boolean uiGui, boolean enableEnabled, boolean updateRegistry, boolean forSYSTEM) {
		Index ix = get(p);
		ProgressObject po = (ProgressObject) progress;
		lastState = (State) state;
		boolean ok = true;
		long total = 0;
		long[] done = {0};
		for (ProductSpec spec : specs)
			for (Variety v : spec.getVarieties())
				total += count(new File(((Prod) of(spec.getProduct())).dir, v.getName()));
		for (ProductSpec spec : specs) {
			Prod pr = of(spec.getProduct());
			if (runsetup)
				ok &= runSteps(new File(pr.dir, "unset.xml"), vars(ix.base, pr.dir), lastState, false, null);
			for (Variety v : spec.getVarieties()) {
				ok &= delete(new File(pr.dir, v.getName()), po, done, total);
				pr.vars.remove((Var) of(v));
			}
			boolean left = false;
			for (Element v : children(pr.xml, "variety"))
				left |= new File(pr.dir, v.getAttribute("name")).exists();
			if (!left) {
				ix.prods.remove(pr);
				ok &= delete(pr.dir, po, done, total);
				for (File d = pr.dir.getParentFile(); !d.equals(ix.base) && d.delete(); d = d.getParentFile())
					;
			}
		}
		if (po != null)
			po.progress = 1000;
		return ok;
	}

	/** Writes the environment of each product again: the setenv steps of its setup.xml. */
	public static void updateEnvironment(long p, ProductSpec[] specs, boolean forSYSTEM) {
		if (lastState == null) {
			WhitevanHost.reportErrorStatic("updateEnvironment: no installer state to run the setenv steps with");
			return;
		}
		Index ix = get(p);
		for (ProductSpec spec : specs) {
			Prod pr = of(spec.getProduct());
			runSteps(new File(pr.dir, "setup.xml"), vars(ix.base, pr.dir), lastState, false, forSYSTEM ? "ALL" : "USER");
		}
	}

	// CopyInfo

	public static void copyinfoUnInit(long p, long speclist) {
		free(p);
		free(speclist);
	}

	public static void setDestination(long p, long speclist, String destination) {
		((Copy) get(p)).destination = destination;
	}

	public static long setProducts(long p, long speclist, ProductSpec[] products) {
		Copy c = get(p);
		free(speclist);
		c.specs = products.clone();
		return peer(c.specs);
	}

	public static long getFreeSpace(long p) {
		File f = new File(((Copy) get(p)).destination).getAbsoluteFile();
		while (!f.exists())
			f = f.getParentFile();
		return f.getUsableSpace();
	}

	/** The sizes of the files of the chosen varieties. */
	public static long getNeededSpace(long p) {
		long size = 0;
		for (ProductSpec spec : ((Copy) get(p)).specs)
			for (Variety v : spec.getVarieties())
				size += size(new File(((Prod) of(spec.getProduct())).dir, v.getName()));
		return size;
	}

	public static String getFreeSpaceString(long p) {
		return InstallerMechanism.getSpaceString(getFreeSpace(p));
	}

	public static String getNeededSpaceString(long p) {
		return InstallerMechanism.getSpaceString(getNeededSpace(p));
	}

	public static ProductSpec[] getProductSpecs(long p) {
		return ((Copy) get(p)).specs;
	}

	/**
	 * Copies each chosen product into the destination in the warehouse layout: the files of its
	 * revision directory and the directories of the chosen varieties. Then, with setup, runs each
	 * product's setup.xml; a failed step ends the install unless setup errors are ignored.
	 */
	public static boolean performInstall(long p, long speclist, boolean withSetup, Object progress, Object state,
			boolean isDebug, boolean uiGui, boolean enableEnabled, boolean updateRegistry, boolean forSYSTEM,
			boolean ignoreSetupErrors) {
		Copy c = get(p);
		ProductSpec[] specs = get(speclist);
		ProgressObject po = (ProgressObject) progress;
		File root = new File(c.destination);
		List<File[]> copies = new ArrayList<>();
		long total = 0, done = 0;
		for (ProductSpec spec : specs) {
			Prod pr = of(spec.getProduct());
			File to = new File(root, pr.path());
			for (File f : pr.dir.listFiles())
				if (f.isFile())
					copies.add(new File[] {f, new File(to, f.getName())});
			for (Variety v : spec.getVarieties()) {
				new File(to, v.getName()).mkdirs();
				list(new File(pr.dir, v.getName()), new File(to, v.getName()), copies);
			}
		}
		for (File[] fs : copies)
			total += fs[0].length();
		for (File[] fs : copies) {
			try {
				fs[1].getParentFile().mkdirs();
				Files.copy(fs[0].toPath(), fs[1].toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			} catch (IOException e) {
				WhitevanHost.reportErrorStatic("Cannot copy " + fs[0] + " to " + fs[1] + ": " + e);
				return false;
			}
			done += fs[0].length();
			report(po, fs[1].getPath(), total == 0 ? 1000 : (int) (done * 1000 / total));
		}
		if (withSetup) {
			lastState = (State) state;
			for (ProductSpec spec : specs) {
				Prod pr = of(spec.getProduct());
				if (!runSteps(new File(pr.dir, "setup.xml"), vars(root, new File(root, pr.path())), lastState, ignoreSetupErrors, null))
					return false;
			}
		}
		if (po != null)
			po.progress = 1000;
		return true;
	}

	// Product

	public static String getCategory(long p) {
		return ((Prod) get(p)).category;
	}

	public static String getName(long p) {
		return ((Prod) get(p)).name;
	}

	public static String getVersion(long p) {
		return ((Prod) get(p)).version;
	}

	public static String getRevision(long p) {
		return ((Prod) get(p)).revision;
	}

	public static String getDescription(long p) {
		return description(((Prod) get(p)).xml, Locale.getDefault().toString());
	}

	// SetupType and Variety

	public static boolean isInstallableOn(long p, long product, long index, String platform, boolean isInstall, boolean isGUI) {
		return installable((Var) get(p), platform, isInstall);
	}

	public static boolean isForThisPlatform(long p, long product, long index, String platform) {
		return platform_j_includes(((Var) get(p)).platform, platform);
	}

	public static String getDescription(long p, String locale) {
		return description(((Var) get(p)).xml, locale);
	}

	// helpers

	/** The description child whose lang starts the locale (en for en_US), else the one without lang. */
	private static String description(Element e, String locale) {
		String result = null;
		for (Element d : children(e, "description")) {
			String lang = d.getAttribute("lang");
			if (lang.isEmpty() ? result == null : locale.startsWith(lang))
				result = d.getTextContent().trim();
		}
		return result;
	}

	private static Element parse(File xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
	}

	private static List<Element> children(Element e, String tag) {
		List<Element> result = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || n.getNodeName().equals(tag)))
				result.add((Element) n);
		return result;
	}

	private static Map<String, String> vars(File root, File productDir) {
		Map<String, String> vars = new HashMap<>(processEnv);
		vars.put("ARMROOT", root.getAbsolutePath());
		vars.put("PRODUCTDIR", productDir.getAbsolutePath());
		return vars;
	}

	/** ${NAME} from vars, else from the environment; unknown names stay as they are. */
	private static String subst(String s, Map<String, String> vars) {
		Matcher m = Pattern.compile("\\$\\{(\\w+)\\}").matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String v = vars.containsKey(m.group(1)) ? vars.get(m.group(1)) : System.getenv(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		return m.appendTail(out).toString();
	}

	/**
	 * Runs the steps of a setup.xml or unset.xml (none when it is missing) through state.perform.
	 * With onlySetenv (a context) just the setenv steps run, in that context.
	 */
	private static boolean runSteps(File xml, Map<String, String> vars, State state, boolean ignoreErrors, String onlySetenv) {
		if (!xml.isFile())
			return true;
		List<RecipeElement> steps = new ArrayList<>();
		try {
			for (Element e : children(parse(xml), null)) {
				switch (e.getTagName()) {
				case "setenv":
					steps.add(new Setenv(attr(e, "op", vars), attr(e, "name", vars), attr(e, "value", vars),
						onlySetenv != null ? onlySetenv : attr(e, "context", vars)));
					break;
				case "setreg":
					steps.add(new Setreg(attr(e, "op", vars), attr(e, "hive", vars), attr(e, "key", vars),
						attr(e, "value", vars), attr(e, "data", vars), attr(e, "type", vars)));
					break;
				case "shortcut":
					steps.add(new Shortcut(attr(e, "name", vars), attr(e, "program", vars), attr(e, "args", vars),
						attr(e, "icon", vars), attr(e, "folder", vars), attr(e, "op", vars), attr(e, "workdir", vars)));
					break;
				case "message":
					steps.add(new Message(subst(e.getTextContent().trim(), vars), attr(e, "title", vars)));
					break;
				case "java":
					List<String> args = new ArrayList<>();
					for (Element arg : children(e, "arg"))
						args.add(subst(arg.getTextContent(), vars));
					steps.add(new Java(attr(e, "name", vars), attr(e, "entry", vars), attr(e, "location", vars),
						args.toArray(new String[0])));
					break;
				default:
					throw new IOException("unknown step <" + e.getTagName() + ">");
				}
			}
		} catch (Exception e) {
			WhitevanHost.reportErrorStatic("Cannot read " + xml + ": " + e);
			return ignoreErrors;
		}
		if (onlySetenv == null)
			State.setupFeedback(new StringBuffer("Running " + xml + "\n"));
		for (RecipeElement step : steps) {
			if (onlySetenv != null && !(step instanceof Setenv))
				continue;
			int r = state.perform(step);
			if (r != 0) {
				WhitevanHost.reportErrorStatic((r == 1 ? "Setup aborted by " : "Setup step failed: ") + step);
				if (r == 1 || !ignoreErrors)
					return false;
			}
		}
		return true;
	}

	private static String attr(Element e, String name, Map<String, String> vars) {
		return e.hasAttribute(name) ? subst(e.getAttribute(name), vars) : null;
	}

	/** Adds (file, its copy) for each file under from, to the same place under to. */
	private static void list(File from, File to, List<File[]> out) {
		File[] kids = from.listFiles();
		if (kids != null)
			for (File k : kids)
				if (k.isDirectory())
					list(k, new File(to, k.getName()), out);
				else
					out.add(new File[] {k, new File(to, k.getName())});
	}

	private static long size(File f) {
		long size = f.isFile() ? f.length() : 0;
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				size += size(k);
		return size;
	}

	private static int count(File f) {
		int n = f.isFile() ? 1 : 0;
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				n += count(k);
		return n;
	}

	/** Deletes f and what is under it, reporting each file removed; false if something stayed. */
	private static boolean delete(File f, ProgressObject po, long[] done, long total) {
		boolean ok = true;
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				ok &= delete(k, po, done, total);
		boolean isFile = f.isFile();
		if (!f.delete() && f.exists()) {
			WhitevanHost.reportErrorStatic("Cannot remove " + f);
			return false;
		}
		if (isFile)
			report(po, "Removed " + f.getPath(), total == 0 ? 1000 : (int) Math.min(1000, ++done[0] * 1000 / total));
		return ok;
	}

	/** Puts a line into the progress object's circular spool (one free slot is kept after it). */
	private static void report(ProgressObject po, String line, int progress) {
		if (po == null)
			return;
		synchronized (po) {
			int i = 0;
			while (po.spool[i] != null)
				i++;
			po.spool[(i + 1) % po.spool.length] = null;
			po.spool[i] = line;
			po.progress = progress;
		}
	}
}
