#!/usr/bin/env bash
# The whole-tree compile (mvn -B -Pwhole-tree process-classes): compiles every file under src/main/java and stubs/,
# ignoring build-excludes.txt, and prints how many errors each file has (Kotlin first, then Java against the
# Kotlin classes that the normal build made). Full logs: target/whole-tree/{kotlin,javac}.log.
set -uo pipefail
target=$1 base=$2 kotlinc=$3 parcelize=$4
out=$target/whole-tree
rm -rf "$out/kotlin-classes" "$out/java-classes"; mkdir -p "$out/kotlin-classes" "$out/java-classes"
cp="$(cat "$out/classpath.txt"):$target/classes"
roots=("$base/src/main/java"); [ -d "$base/stubs/java" ] && roots+=("$base/stubs/java")
cd "$base"
java -Xmx6g -cp "$kotlinc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 \
  -Xplugin="$parcelize" -cp "$cp" -d "$out/kotlin-classes" "${roots[@]}" > "$out/kotlin.log" 2>&1
find "${roots[@]}" -name '*.java' > "$out/java-sources.txt"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -d "$out/java-classes" -cp "$out/kotlin-classes:$cp" \
  @"$out/java-sources.txt" > "$out/javac.log" 2>&1
count() { grep -oE '^[^ ]+\.(kt|java):[0-9]+(:[0-9]+)?: error' "$1" | cut -d: -f1 | sed "s#^$base/##" | sort | uniq -c | sort -rn; }
echo "== errors per file, Kotlin (target/whole-tree/kotlin.log)"; count "$out/kotlin.log" | tee "$out/kotlin-counts.txt"
echo "== errors per file, Java (target/whole-tree/javac.log)"; count "$out/javac.log" | tee "$out/javac-counts.txt"
echo "== files with errors: $(cat "$out"/*-counts.txt | wc -l), errors: $(awk '{s+=$1} END {print s+0}' "$out"/*-counts.txt)"
