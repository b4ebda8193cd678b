"""Called by the Maven build: links each file of src/main/java that out-of-build.txt doesn't name into
target/build-src, the folder that the compilers read. Usage: build-sources.py LIST|- SRC OUT ('-': no list)."""
import os, shutil, sys

listing, src, out = sys.argv[1:4]
files, folders = set(), []
if listing != '-':
    for line in open(listing, encoding='utf-8'):
        path = line.split('#', 1)[0].strip()
        if path.endswith('/'):
            folders.append(path)
        elif path:
            files.add(path)
shutil.rmtree(out, ignore_errors=True)
for root, _, names in os.walk(src):
    for name in names:
        rel = os.path.relpath(os.path.join(root, name), src).replace(os.sep, '/')
        if rel in files or any(rel.startswith(f) for f in folders):
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        os.link(os.path.join(src, rel), os.path.join(out, rel))
