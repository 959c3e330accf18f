#!/usr/bin/env bash
# sshd on 127.0.0.1:22 for the SSH, Ping and TraceRoute tests: password and key login for octest.
# Usage: ssh.sh start|stop
set -eu
DIR=/tmp/octest-sshd
case "${1:-}" in
start)
    if [ -f "$DIR/sshd.pid" ] && kill -0 "$(cat "$DIR/sshd.pid")" 2>/dev/null; then exit 0; fi
    mkdir -p "$DIR" /run/sshd
    chmod 755 /run/sshd
    [ -f "$DIR/ssh_host_ed25519_key" ] || ssh-keygen -q -t ed25519 -N '' -f "$DIR/ssh_host_ed25519_key"
    [ -f "$DIR/ssh_host_rsa_key" ] || ssh-keygen -q -t rsa -b 2048 -N '' -f "$DIR/ssh_host_rsa_key"
    cat > "$DIR/sshd_config" <<CONF
ListenAddress 127.0.0.1:22
HostKey $DIR/ssh_host_ed25519_key
HostKey $DIR/ssh_host_rsa_key
PidFile $DIR/sshd.pid
AllowUsers octest
PasswordAuthentication yes
PubkeyAuthentication yes
KbdInteractiveAuthentication no
UsePAM no
MaxStartups 100
MaxSessions 100
CONF
    /usr/sbin/sshd -f "$DIR/sshd_config" -E "$DIR/sshd.log"
    for _ in $(seq 50); do [ -f "$DIR/sshd.pid" ] && break; sleep 0.1; done
    ;;
stop)
    if [ -f "$DIR/sshd.pid" ]; then
        kill "$(cat "$DIR/sshd.pid")" 2>/dev/null || true
        rm -f "$DIR/sshd.pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
