#!/usr/bin/env python3
"""Android steps that Maven has no plugin for, run in generate-sources.

- Unpacks the classes of each AAR (copied to target/aar/main and target/aar/test by the
  dependency plugin) into target/classes or target/test-classes.
- Unpacks the apklib's sources (pull-to-refresh) into target/apklib/src.
- Runs Debian's aapt over src/main/res and the libraries' res: R.java for the app and each
  library package, and target/resources.ap_ for Robolectric.
- Writes com/android/tools/test_config.properties, through which Robolectric finds them.
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
android_all = sys.argv[2] if len(sys.argv) > 2 else ''
framework = '/usr/share/android-framework-res/framework-res.apk'
work = os.path.join(target, 'android')


# refresh-layout 2.0.6 is built on the support library: its class references are moved to the
# androidx and material classes that took their place, as Android's jetifier does.
JETIFY = [(b'android/support/annotation/', b'androidx/annotation/'),
          (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
          (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
          (b'android/support/v4/app/', b'androidx/fragment/app/'),
          (b'android/support/v4/content/ContextCompat', b'androidx/core/content/ContextCompat'),
          (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
          (b'android/support/v4/view/', b'androidx/core/view/'),
          (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
          (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView')]


def jetify(data):
    """Rewrites the Utf8 entries of a class file's constant pool by JETIFY."""
    if data[:4] != b'\xca\xfe\xba\xbe':
        return data
    count = struct.unpack('>H', data[8:10])[0]
    out, i, idx = bytearray(data[:10]), 10, 1
    sizes = {7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4, 3: 5, 4: 5, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 5: 9, 6: 9}
    while idx < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for old, new in JETIFY:
                s = s.replace(old, new)
            out += b'\x01' + struct.pack('>H', len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + sizes[tag]]
            i += sizes[tag]
            idx += 1 if tag in (5, 6) else 0
        idx += 1
    out += data[i:]
    return bytes(out)


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            tmp = os.path.join(work, 'jar.tmp')
            with open(tmp, 'wb') as f:
                f.write(z.read(name))
            with zipfile.ZipFile(tmp) as j:
                for e in j.namelist():
                    if e.endswith('.class') or (not e.endswith('/') and not e.startswith('META-INF/')):
                        out = os.path.join(dest, e)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as f:
                            data = j.read(e)
                            f.write(jetify(data) if e.endswith('.class') and 'refresh-' in aar else data)


def dedupe_styleable(m):
    seen, out = set(), []
    for part in re.split(rb'(<attr\b[^>]*?/>)', m.group(0)):
        k = re.match(rb'<attr\b[^>]*?name="([^"]+)"[^>]*/>', part)
        if k:
            if k.group(1) in seen:
                continue
            seen.add(k.group(1))
        out.append(part)
    return b''.join(out)


def too_new(path):
    """Resources for API levels past the framework that aapt links against are left out."""
    m = re.search(r'-v(\d+)/', path)
    return m is not None and int(m.group(1)) > 29


def library_res(archive, name):
    """Copies an archive's res/ out, with values files rewritten where aapt can't read them."""
    out = os.path.join(work, 'res', name)
    shutil.rmtree(out, ignore_errors=True)
    package = None
    with zipfile.ZipFile(archive) as z:
        if 'AndroidManifest.xml' in z.namelist():
            m = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml'))
            package = m.group(1).decode() if m else None
        files = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        macros = {}
        for n in files:
            if '/values' in n and n.endswith('.xml'):
                for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', z.read(n)):
                    macros[m.group(1)] = m.group(2).strip()
        files = [n for n in files if not too_new(n)]
        for n in files:
            data = z.read(n)
            if n.endswith('.xml'):
                data = re.sub(rb'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), data)
                data = data.replace(b'"@id/', b'"@+id/')
            if '/values' in n and n.endswith('.xml'):
                data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item type="id" name="\1"/>', data)
                data = re.sub(rb'<macro\b[^>]*>.*?</macro>', b'', data, flags=re.S)
                data = re.sub(rb'<dimen name="([^"]+)">([\d.]+)%</dimen>',
                              lambda m: b'<item name="%s" type="dimen" format="float">%g</item>' % (m.group(1), float(m.group(2)) / 100), data)
                data = re.sub(rb'<attr format="[^"]*" name="android:', b'<attr name="android:', data)
                data = re.sub(rb'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, data, flags=re.S)
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(data)
    return (os.path.join(out, 'res') if files else None), package


def attr_addon():
    """A small package that declares android attributes newer than the framework-res.apk that
    aapt links against (API 29), with their API 35 ids, so that library resources link."""
    names = [l.strip() for l in open(os.path.join(root, 'build', 'android-attrs.txt')) if l.strip()]
    ids = {}
    if names:
        out = subprocess.run(['javap', '-constants', '-cp', android_all, 'android.R$attr'],
                             capture_output=True, text=True, check=True).stdout
        for m in re.finditer(r'public static final int (\w+) = (-?\d+);', out):
            ids[m.group(1)] = int(m.group(2))
    d = os.path.join(work, 'addon')
    os.makedirs(os.path.join(d, 'res', 'values'), exist_ok=True)
    with open(os.path.join(d, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(d, 'res', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources>\n')
        for n in names:
            f.write('  <attr name="%s" format="color|reference|float|dimension|integer|boolean|string|enum|flags"/>\n' % n)
            f.write('  <public type="attr" name="%s" id="0x%08x"/>\n' % (n, ids[n] & 0xffffffff))
        f.write('</resources>\n')
    apk = os.path.join(d, 'addon.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'),
                    '-S', os.path.join(d, 'res'), '-I', framework, '-F', apk], check=True)
    return apk


def main():
    os.makedirs(work, exist_ok=True)
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    main_aars = sorted(glob.glob(os.path.join(target, 'aar', 'main', '*.aar')))
    main_names = {os.path.basename(a) for a in main_aars}
    for a in main_aars:
        unpack_classes(a, classes)
    for a in sorted(glob.glob(os.path.join(target, 'aar', 'test', '*.aar'))):
        if os.path.basename(a) not in main_names:
            unpack_classes(a, test_classes)

    res_dirs, packages = [], []
    for a in main_aars + sorted(glob.glob(os.path.join(target, 'aar', 'main', '*.apklib'))):
        res, package = library_res(a, os.path.basename(a))
        if a.endswith('.apklib'):
            with zipfile.ZipFile(a) as z:
                for n in z.namelist():
                    if n.startswith('src/') and n.endswith('.java'):
                        dest = os.path.join(target, 'apklib', n)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, 'wb') as f:
                            f.write(z.read(n))
        if res:
            res_dirs.append(res)
            if package and package not in packages:
                packages.append(package)

    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-I', attr_addon(), '-J', gen, '-F', apk,
           '-S', os.path.join(root, 'src', 'main', 'res')]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for r in res_dirs:
        cmd += ['-S', r]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_merged_resources=%s\n' % os.path.join(root, 'src', 'main', 'res'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=com.obdator.nz.bookkeeping\n')


main()
