#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): turns the AAR libraries into something
javac, kotlinc and Robolectric can use.

  1. unpacks each AAR of target/aars, puts its classes.jar (and libs/*.jar) into
     target/classes (androidx.test ones, which only the tests need, into target/test-classes);
  2. copies each AAR's res into target/aar-res, rewriting the XML that Debian's aapt v1 rejects;
  3. runs aapt over src/main/res and the libraries' res: the R classes of the app and of every
     library package go to target/generated-sources/r, the resource apk to target/resources.ap_;
  4. writes com/android/tools/test_config.properties, which tells Robolectric where they are;
  5. stages the sources that are in the build (src/main/java and the stand-ins of stubs/java) into
     target/staged-src (links), leaving out the files that the pom's <excluded.sources> names.

Usage: android-res.py <basedir> [excluded sources, whitespace separated]
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
excluded = set(sys.argv[2].split()) if len(sys.argv) > 2 else set()
T = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(base, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(base, "src/main/res")
GEN = os.path.join(T, "generated-sources/r")
APK = os.path.join(T, "resources.ap_")


def newest(paths):
    m = 0
    for p in paths:
        for root, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for f in files:
                try:
                    m = max(m, os.path.getmtime(os.path.join(root, f)))
                except OSError:
                    pass
    return m


def stage_sources():
    dst = os.path.join(T, "staged-src")
    shutil.rmtree(dst, ignore_errors=True)
    for src in (os.path.join(base, "src/main/java"), os.path.join(base, "stubs/java")):
        for root, _, files in os.walk(src):
            for f in files:
                rel = os.path.relpath(os.path.join(root, f), src)
                if rel in excluded or not (f.endswith(".java") or f.endswith(".kt")):
                    continue
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(root, f), os.path.join(dst, rel))


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, "aars/*.aar"))):
        stem = os.path.basename(aar)[:-4]
        out = os.path.join(T, "aar", stem)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        classes = os.path.join(T, "test-classes" if stem.startswith("androidx.test") else "classes")
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith(".class") and not n.endswith("module-info.class"):
                            z.extract(n, classes)
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        rtxt = os.path.join(out, "R.txt")
        size = os.path.getsize(rtxt) if os.path.exists(rtxt) else 0
        libs.append((stem, pkg, out, size))
    return libs


def fix_values(text):
    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                  lambda m: '<item name="%s" type="dimen" format="float">%s</item>'
                  % (m.group(1), float(m.group(2)) / 100), text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'\s*<item name="android:lStar"[^>]*>[^<]*</item>', "", text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)

    def dedupe(m):
        seen, out = set(), []
        for line in re.split(r"(?=<attr\b)", m.group(0)):
            n = re.match(r'<attr\b[^>]*?name="([^"]+)"', line)
            if n and n.group(1) in seen:
                rest = re.sub(r"^<attr\b[^>]*?(/>|>.*?</attr>)", "", line, flags=re.S)
                out.append(rest)
                continue
            if n:
                seen.add(n.group(1))
            out.append(line)
        return "".join(out)
    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, text, flags=re.S)


def copy_res(libs):
    dirs, ids = [], set()
    shutil.rmtree(os.path.join(T, "aar-res"), ignore_errors=True)
    for stem, pkg, out, size in sorted(libs, key=lambda l: -l[3]):
        res = os.path.join(out, "res")
        if stem.startswith("androidx.test") or not os.path.isdir(res) or not any(os.scandir(res)):
            continue
        dst = os.path.join(T, "aar-res", stem)
        shutil.copytree(res, dst)
        macros = {}
        for f in glob.glob(os.path.join(dst, "values*/*.xml")):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()))
        for f in glob.glob(os.path.join(dst, "*/*.xml")):
            text = open(f, encoding="utf-8").read()
            for _ in range(3):
                text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)].strip(), text)
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', text))
            if os.path.basename(os.path.dirname(f)).startswith("values"):
                text = fix_values(text)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            open(f, "w", encoding="utf-8").write(text)
        dirs.append(dst)
    if dirs:
        os.makedirs(os.path.join(dirs[0], "values"), exist_ok=True)
        with open(os.path.join(dirs[0], "values/zz_all_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    return dirs


def run_aapt(libs, dirs):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    extra = sorted({pkg for stem, pkg, out, size in libs if size > 0 and not stem.startswith("androidx.test")} - {"com.sollavik.app"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "--max-res-version", "29", "-S", APP_RES]
    for d in dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(extra), "-J", GEN, "-F", APK]
    subprocess.run(cmd, check=True)
    # android:lStar is not in API 29: the library code still reads this index of ColorStateListItem.
    for r in glob.glob(os.path.join(GEN, "**/R.java"), recursive=True):
        text = re.sub(r"\s*/\*\*.*?\*/", "", open(r, encoding="utf-8").read(), flags=re.S)
        if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
            text = re.sub(r"(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)",
                          r"\1\n        public static \2int ColorStateListItem_android_lStar = \3;", text)
        open(r, "w", encoding="utf-8").write(text)


def main():
    stage_sources()
    stamp = os.path.join(T, "android-res.stamp")
    inputs = [os.path.join(T, "aars"), APP_RES, MANIFEST, os.path.abspath(__file__)]
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest(inputs) and os.path.isdir(GEN):
        return
    libs = unpack_aars()
    run_aapt(libs, copy_res(libs))
    tools = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.sollavik.app\n"
                % (MANIFEST, APK))
    open(stamp, "w").close()


main()
