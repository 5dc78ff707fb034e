#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources).

Puts the classes of every AAR that maven-dependency-plugin copied to target/aar
on the class path (target/classes), makes the word database asset from
src/main/sql, links the app's and the libraries' resources with Debian's aapt
into R.java files and a resources APK, and tells Robolectric where they are.
"""
import glob, os, re, shutil, sqlite3, subprocess, sys, zipfile

T = sys.argv[1] if len(sys.argv) > 1 else 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(T + '/aar/*.aar')):
        name = os.path.basename(aar)[:-4]
        out = f'{T}/aar-x/{name}'
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        for jar in [out + '/classes.jar'] + glob.glob(out + '/libs/*.jar'):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('.class') and not n.startswith('META-INF'):
                            z.extract(n, T + '/aar-classes')
        res = out + '/res'
        if os.path.isdir(res) and os.listdir(res):
            package = re.search(r'package="([^"]+)"', open(out + '/AndroidManifest.xml').read()).group(1)
            libs.append((package, fix_res(res, f'{T}/aar-res/{name}')))
    shutil.copytree(T + '/aar-classes', T + '/classes', dirs_exist_ok=True)
    return libs


def fix_res(src, dst):
    """Rewrites what aapt v1 cannot read in these library versions."""
    if os.path.isdir(dst):
        return dst
    macros = {}
    for f in glob.glob(src + '/values*/*.xml'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(src):
        if re.search(r'-v(3\d|[4-9]\d)\b', d):
            continue
        os.makedirs(f'{dst}/{d}')
        for f in os.listdir(f'{src}/{d}'):
            path = f'{src}/{d}/{f}'
            if not f.endswith('.xml'):
                shutil.copy(path, f'{dst}/{d}/{f}')
                continue
            x = open(path, encoding='utf-8').read()
            x = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', x)
            x = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], x)
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            x = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', x)
            x = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', x)
            x = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', x)
            x = re.sub(r'\s(android:)?lStar="[^"]*"', '', x)
            x = re.sub(r'<attr name="(android:)?lStar"[^>]*/>', '', x)
            x = re.sub(r'<item name="(android:)?lStar">[^<]*</item>', '', x)
            if d.startswith('layout'):
                x = x.replace('"@id/', '"@+id/')
            open(f'{dst}/{d}/{f}', 'w', encoding='utf-8').write(x)
    return dst


def make_database():
    os.makedirs(T + '/assets', exist_ok=True)
    db = T + '/assets/v4.db'
    sqls = sorted(glob.glob('src/main/sql/*.sql'))
    if not sqls:
        return
    if os.path.exists(db) and all(os.path.getmtime(db) > os.path.getmtime(s) for s in sqls):
        return
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    for s in sqls:
        con.executescript(open(s, encoding='utf-8').read())
    con.commit()
    con.close()


def link(libs):
    gen = T + '/generated-sources/r'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for _, res in libs:
        cmd += ['-S', res]
    cmd += ['-A', T + '/assets', '-I', FRAMEWORK, '-J', gen, '-F', T + '/resources.ap_',
            '--extra-packages', ':'.join(sorted({p for p, _ in libs}))]
    subprocess.run(cmd, check=True)
    # lStar was dropped above: core still reads its styleable index
    for r in glob.glob(gen + '/**/R.java', recursive=True):
        x = open(r).read()
        m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', x)
        if m and 'ColorStateListItem_android_lStar' not in x:
            x = x.replace(m.group(0), m.group(0) + f'\n        public static final int ColorStateListItem_android_lStar={m.group(1)};')
            open(r, 'w').write(x)


def robolectric_config():
    d = T + '/test-classes/com/android/tools'
    os.makedirs(d, exist_ok=True)
    open(d + '/test_config.properties', 'w').write(
        f'android_resource_apk={os.path.abspath(T)}/resources.ap_\n'
        f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
        'android_custom_package=de.lorlevo.verben.app.pro\n')


if __name__ == '__main__':
    libs = unpack_aars()
    make_database()
    link(libs)
    robolectric_config()
