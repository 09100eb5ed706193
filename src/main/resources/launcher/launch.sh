#!/bin/sh
# Placeholder launch script: the real one starts the loader (loader2.jar) with the client.
cd "$(dirname "$0")" && exec java -jar loader2.jar "$@"
