"""Called by tools/android-resources on the copy of one AAR's res/ folder, so that Debian's aapt 1 (API 29
framework) links it. It rewrites only forms that aapt 1 can't read and leaves the resources' values as they are:
 - `<id name=.../>` becomes `<item type="id" name=.../>`, and `<dimen name=..>30%</dimen>` an `<item type="dimen">`;
 - each `<macro>` (aapt 2 only) is written in where `@macro/NAME` names it, then dropped;
 - a format given again to a framework attribute (`<attr format=".." name="android:..."/>`) is left out;
 - in layouts, `@id/NAME` becomes `@+id/NAME`, so that aapt 1 takes an id that the file declares further down;
 - `android:lStar` (API 31), which the API 29 framework lacks, is left out, and so are the folders for API levels
   above 29 (values-v31 ...): where they would apply, the device takes the folder below them."""
import pathlib, re, shutil, sys

res = pathlib.Path(sys.argv[1])
for d in list(res.iterdir()):
    v = re.search(r'-v(\d+)(-|$)', d.name)
    if v and int(v.group(1)) > 29:
        shutil.rmtree(d)
files = {p: p.read_text(encoding='utf-8') for p in res.rglob('*.xml')}
macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
macros = {}
for p, t in files.items():
    macros.update(macro_re.findall(t))


def expand(v):
    return re.sub(r'@macro/([\w.]+)', lambda m: expand(macros[m.group(1)]), v)


for p, t in files.items():
    n = macro_re.sub('', t)
    n = expand(n)
    n = re.sub(r'<id name=', '<item type="id" name=', n)
    n = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', n)
    n = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', n)
    if p.parent.name.startswith('layout'):
        n = n.replace('"@id/', '"@+id/')
    n = re.sub(r'\s*<attr name="android:lStar"/>', '', n)
    n = re.sub(r' android:lStar="[^"]*"', '', n)
    if n != t:
        p.write_text(n, encoding='utf-8')
