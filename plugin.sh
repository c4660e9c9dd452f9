#!/usr/bin/env bash
# ./plugin.sh test: builds the plug-in and runs its tests inside a workbench.
# ./plugin.sh start [workspace]: starts the Eclipse IDE with the plug-in on a workspace folder.
set -euo pipefail
workspace=$(realpath -m "${2:-workspace}")
cd "$(dirname "$0")"

maven_home="$HOME/.m2/apache-maven-3.9.9"
if [ ! -x "$maven_home/bin/mvn" ]; then
	(cd /tmp && mvn -B -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.9:zip:bin -DoutputDirectory="$HOME/.m2")
	unzip -q -o "$HOME/.m2/apache-maven-3.9.9-bin.zip" -d "$HOME/.m2"
fi
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME

display() {
	if [ -n "${DISPLAY:-}" ]; then "$@"; else xvfb-run -a "$@"; fi
}

case "${1:-test}" in
test)
	display "$maven_home/bin/mvn" -B clean verify
	;;
start)
	# The test run writes the configuration that lists every bundle of the workbench
	[ -f target/work/configuration/config.ini ] || display "$maven_home/bin/mvn" -B clean verify
	mkdir -p target/ide
	grep -v '^osgi.dev=' target/work/configuration/config.ini > target/ide/config.ini
	framework=$(sed -n 's/^osgi\.framework=file\\:\(.*\)$/\1/p' target/ide/config.ini)
	display "$JAVA_HOME/bin/java" -jar "$framework" -configuration target/ide \
		-application org.eclipse.ui.ide.workbench -data "$workspace"
	;;
*)
	echo "usage: $0 test | start [workspace]" >&2
	exit 2
	;;
esac
