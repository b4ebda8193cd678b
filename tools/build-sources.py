"""Called by the Maven build: links each file of src/main/java that out-of-build.txt doesn't name into
target/build-src, the folder that the compilers read, together with the stand-ins under stubs/src/main/java.
Usage: build-sources.py LIST SRC OUT build|whole-tree.
In whole-tree mode only the lines that keep a file out for good count (a second copy, older code), not those
whose reason is PENDING: the file is to come in once it compiles."""
import os, shutil, sys

PENDING = 'not compiling yet'
listing, src, out = sys.argv[1:4]
whole_tree = sys.argv[4] == 'whole-tree'
files, folders = set(), []
for line in open(listing, encoding='utf-8'):
    path, _, reason = line.partition('#')
    path = path.strip()
    if whole_tree and reason.strip().startswith(PENDING):
        continue
    if path:
        if path.endswith('/'):
            folders.append(path)
        else:
            files.add(path)
shutil.rmtree(out, ignore_errors=True)
for tree in (src, 'stubs/src/main/java'):
    for root, _, names in os.walk(tree):
        for name in names:
            rel = os.path.relpath(os.path.join(root, name), tree).replace(os.sep, '/')
            if tree == src and (rel in files or any(rel.startswith(f) for f in folders)):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.link(os.path.join(tree, rel), os.path.join(out, rel))
