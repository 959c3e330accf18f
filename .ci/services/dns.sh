#!/usr/bin/env bash
# dnsmasq on 127.0.0.1:53 for the DNS tests: serves only the test records below (documentation
# addresses), no upstream servers, no /etc/hosts, no resolv.conf.
# Usage: dns.sh start|stop
set -eu
DIR=/tmp/octest-dns
case "${1:-}" in
start)
    if [ -f "$DIR/dnsmasq.pid" ] && kill -0 "$(cat "$DIR/dnsmasq.pid")" 2>/dev/null; then exit 0; fi
    mkdir -p "$DIR"
    cat > "$DIR/dnsmasq.conf" <<CONF
port=53
listen-address=127.0.0.1
bind-interfaces
no-resolv
no-hosts
user=nobody
pid-file=$DIR/dnsmasq.pid
log-facility=$DIR/dnsmasq.log
local=/example.test/
local=/2.0.192.in-addr.arpa/
local=/8.b.d.0.1.0.0.2.ip6.arpa/
# A and AAAA, with reverse records giving the name back
host-record=host1.example.test,192.0.2.10,2001:db8::10
# shares host1's IPv4 address (no reverse record of its own)
address=/host2.example.test/192.0.2.10
# its address's reverse record gives another name
address=/other.example.test/192.0.2.20
ptr-record=20.2.0.192.in-addr.arpa,elsewhere.example.test
# only an AAAA record
host-record=v6only.example.test,2001:db8::30
CONF
    /usr/sbin/dnsmasq -C "$DIR/dnsmasq.conf"
    for _ in $(seq 50); do [ -s "$DIR/dnsmasq.pid" ] && break; sleep 0.1; done
    ;;
stop)
    if [ -f "$DIR/dnsmasq.pid" ]; then
        kill "$(cat "$DIR/dnsmasq.pid")" 2>/dev/null || true
        rm -f "$DIR/dnsmasq.pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
